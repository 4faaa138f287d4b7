/*
 * Stand-in for com.bytedance.msdk.api.reward.RewardItem (GroMore, ByteDance's ad mediation SDK, vendor-hosted,
 * not served): a reward an ad gives. None is given here.
 */
package com.bytedance.msdk.api.reward;

public class RewardItem {
}

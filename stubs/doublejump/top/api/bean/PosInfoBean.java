/*
 * Stand-in for the ad position bean of a third ad network's SDK (doublejump.top), which can't be had here: platform name and the platform's position id.
 */
package doublejump.top.api.bean;

public class PosInfoBean {
    private String posPlatform;
    private String thirdPosId;

    public String getPosPlatform() {
        return posPlatform;
    }

    public String getThirdPosId() {
        return thirdPosId;
    }
}

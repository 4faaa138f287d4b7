/*
 * Empty model that adds nothing to BaseModel.
 */
package com.nordalix.feedback.sdk.ui.model;

import com.nordalix.feedback.sdk.base.presenter.BaseModel;
import com.nordalix.feedback.sdk.ui.contract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {
}

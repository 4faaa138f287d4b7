/*
 * Model for the main screen that adds nothing to BaseModel and only declares MainContract.Model.
 */
package com.nordalix.remind.sdk.ui.model;

import com.nordalix.remind.sdk.base.presenter.BaseModel;
import com.nordalix.remind.sdk.ui.contract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {
}

/*
 * A model for the main screen that adds nothing to BaseModel.
 */
package com.nordalix.adclean.sdk.ui.model;

import com.nordalix.adclean.sdk.base.presenter.BaseModel;
import com.nordalix.adclean.sdk.ui.contract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {
}

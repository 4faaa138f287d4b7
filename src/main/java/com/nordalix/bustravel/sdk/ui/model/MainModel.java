package com.nordalix.bustravel.sdk.ui.model;

import com.nordalix.bustravel.sdk.base.presenter.BaseModel;
import com.nordalix.bustravel.sdk.ui.contract.MainContract;

/**
 * 主Model
 */
public class MainModel extends BaseModel implements MainContract.Model {
}

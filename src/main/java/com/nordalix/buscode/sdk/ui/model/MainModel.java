/*
 * Declares no members; everything comes from BaseModel while satisfying MainContract.Model.
 */
package com.nordalix.buscode.sdk.ui.model;

import com.nordalix.buscode.sdk.base.presenter.BaseModel;
import com.nordalix.buscode.sdk.ui.contract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {
}

/*
 * Empty model for the main screen; it only carries BaseModel behaviour.
 */
package com.nordalix.qdt.ridecode.ui.model;

import com.nordalix.qdt.ridecode.base.presenter.BaseModel;
import com.nordalix.qdt.ridecode.ui.contract.MainContract;

public class MainModel extends BaseModel implements MainContract.Model {


}

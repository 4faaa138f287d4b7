/*
 * Base for the card screens. initbody replaces both request-body fields with new instances built
 * from this activity, so each request that calls it starts from a fresh body.
 */
package com.nordalix.mybus.myecard;

import com.nordalix.mybus.custombus.CommomFunctionsForCustombus;
import com.nordalix.mybus.defines.BaseActivity;
import com.nordalix.mybus.utils.DES;

import java.util.Map;

public class MyCardBaseActivity extends BaseActivity {
    protected Map<String, Object> extraParams;

    private static DES des = new DES(CommomFunctionsForCustombus.desKey);

    public MyRequsetBodyEntity myRequsetBodyEntity;

    public MyRequsetBodyEntityNew myRequsetBodyEntityNew;

    public void initbody() {
        myRequsetBodyEntity = new MyRequsetBodyEntity(this);
        myRequsetBodyEntityNew = new MyRequsetBodyEntityNew(this);
    }
}

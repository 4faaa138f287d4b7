/*
 * Edits the invoice details for a chartered-car order and hands them back to the calling activity
 * with result code 2. init wires the clicks, picks which delivery option is offered from the
 * shared config's invoice type, then fills the fields from the launching intent's extras. onClick
 * keeps two selections: companyType (1 needs a tax number, 2 does not) and sendType (1 sends by
 * email, 2 by the postal contact fields). The view_add click checks the fields those selections
 * require, then returns the trimmed values. Back returns the received values unchanged under the
 * same keys.
 */
package com.nordalix.mybus.charteredcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordalix.mybus.R;

public class CharteredCarEditInvoiceActivity extends BaseActivityForCharteredCar implements View.OnClickListener {
    private View view_cz;
    private ImageView img_company;
    private EditText edt_company;
    private View view_wcz;
    private ImageView img_peronal;
    private View view_suihao;
    private EditText edt_suihao;
    private View view_fscz;
    private ImageView img_dianzi;
    private View view_fswcz;
    private ImageView img_zhizi;
    private View view_email;
    private View view_contact;
    private EditText edt_name;
    private EditText edt_phone;
    private EditText edt_address;
    private EditText edt_email;
    private View view_add;
    /**
     * Starts at 2, so no tax number is needed until view_cz is tapped or a non-empty tax number
     * arrives in the intent.
     */
    private int companyType = 2;
    private int sendType = 2;
    /**
     * These six strings and invoiceType keep the values exactly as received, so onClickBackBtn can
     * hand them back and discard any edits.
     */
    private String taitou = "";
    private String shuihao = "";
    private String contactPerson = "";
    private String contactPhone = "";
    private String contactAddress = "";
    private String contactEmail = "";
    /**
     * 3 is only the default when the intent has no invoiceType extra; results written by this
     * screen carry 1 or 2 (the sendType).
     */
    private int invoiceType = 3;//上次发票类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chartteredcar_edtinvoice);
        init();
    }

    public void init() {
        setTitle("添加发票信息");

        view_cz = findViewById(R.id.view_cz);
        view_cz.setOnClickListener(this);
        img_company = (ImageView) findViewById(R.id.img_company);
        edt_company = (EditText) findViewById(R.id.edt_company);
        view_wcz = findViewById(R.id.view_wcz);
        view_wcz.setOnClickListener(this);
        img_peronal = (ImageView) findViewById(R.id.img_peronal);
        view_suihao = findViewById(R.id.view_suihao);
        edt_suihao = (EditText) findViewById(R.id.edt_suihao);
        view_fscz = findViewById(R.id.view_fscz);
        view_fscz.setOnClickListener(this);
        img_dianzi = (ImageView) findViewById(R.id.img_dianzi);
        view_fswcz = findViewById(R.id.view_fswcz);
        view_fswcz.setOnClickListener(this);
        img_zhizi = (ImageView) findViewById(R.id.img_zhizi);
        view_email = findViewById(R.id.view_email);
        view_contact = findViewById(R.id.view_contact);
        edt_name = (EditText) findViewById(R.id.edt_name);
        edt_phone = (EditText) findViewById(R.id.edt_phone);
        edt_address = (EditText) findViewById(R.id.edt_address);
        edt_email = (EditText) findViewById(R.id.edt_email);
        view_add = findViewById(R.id.view_add);
        view_add.setOnClickListener(this);

        // Config type 1 offers only postal delivery (sendType 2), and type 2 offers only email
        // with it already marked (sendType 1). Any other value leaves both options showing and
        // keeps sendType at 2.
        if (CommonfunForCharteresCar.config.getInvoiceType() == 1) {
            view_fswcz.setVisibility(View.VISIBLE);
            view_contact.setVisibility(View.VISIBLE);
            view_fscz.setVisibility(View.GONE);
            view_email.setVisibility(View.GONE);
            sendType = 2;
        } else if (CommonfunForCharteresCar.config.getInvoiceType() == 2) {
            view_fscz.setVisibility(View.VISIBLE);
            view_email.setVisibility(View.VISIBLE);
            view_contact.setVisibility(View.GONE);
            view_fswcz.setVisibility(View.GONE);
            img_dianzi.setImageResource(R.drawable.icon_qycz);
            sendType = 1;
        }

        taitou = getIntent().getStringExtra("taitou");
        shuihao = getIntent().getStringExtra("shuihao");
        contactPerson = getIntent().getStringExtra("contactPerson");
        contactPhone = getIntent().getStringExtra("contactPhone");
        contactAddress = getIntent().getStringExtra("contactAddress");
        contactEmail = getIntent().getStringExtra("contactEmail");
        invoiceType = getIntent().getIntExtra("invoiceType", 3);

        edt_company.setText(taitou);
        edt_suihao.setText(shuihao);
        edt_name.setText(contactPerson);
        edt_phone.setText(contactPhone);
        edt_address.setText(contactAddress);
        edt_email.setText(contactEmail);
        // A tax number other than the empty string starts the screen in the tax-number state, the
        // same as the view_cz branch of onClick.
        if (!"".equals(shuihao)) {
            companyType = 1;
            companyType = 1;
            img_company.setImageResource(R.drawable.icon_qycz);
            img_peronal.setImageResource(R.drawable.icon_qywxz);
            view_suihao.setVisibility(View.VISIBLE);
        }

        // Runs after the config block, so a previous choice of 1 (email) overrides the sendType
        // set there. For example, config type 1 with invoiceType 1 ends with sendType 1 and the
        // email field showing.
        if (invoiceType == 1) {
            view_email.setVisibility(View.VISIBLE);
            view_contact.setVisibility(View.GONE);
            img_dianzi.setImageResource(R.drawable.icon_qycz);
            img_zhizi.setImageResource(R.drawable.icon_qywxz);
            sendType = 1;
        }

    }

    @Override
    public void onClick(View v) {
        // The two icons of each pair are swapped to show which option is chosen. Each branch also
        // sets the state that the view_add checks read.
        switch (v.getId()) {
            case R.id.view_cz:
                companyType = 1;
                img_company.setImageResource(R.drawable.icon_qycz);
                img_peronal.setImageResource(R.drawable.icon_qywxz);
                view_suihao.setVisibility(View.VISIBLE);
                break;
            case R.id.view_wcz:
                companyType = 2;
                img_company.setImageResource(R.drawable.icon_qywxz);
                img_peronal.setImageResource(R.drawable.icon_qycz);
                view_suihao.setVisibility(View.GONE);
                break;
            case R.id.view_fscz:
                view_email.setVisibility(View.VISIBLE);
                view_contact.setVisibility(View.GONE);
                img_dianzi.setImageResource(R.drawable.icon_qycz);
                img_zhizi.setImageResource(R.drawable.icon_qywxz);
                sendType = 1;
                break;

            case R.id.view_fswcz:
                view_email.setVisibility(View.GONE);
                view_contact.setVisibility(View.VISIBLE);
                sendType = 2;
                img_dianzi.setImageResource(R.drawable.icon_qywxz);
                img_zhizi.setImageResource(R.drawable.icon_qycz);
                break;
            case R.id.view_add:
                // The checks run in order: title, then the tax number only when companyType is 1,
                // then either name, phone and address (sendType 2) or email (sendType 1). The
                // first empty trimmed field shows a toast and returns with no result set.
                if ("".equals(edt_company.getText().toString().trim())) {
                    showToast("请输入发票抬头");
                    return;
                }

                if (companyType == 1 && "".equals(edt_suihao.getText().toString().trim())) {
                    showToast("请输入税号");
                    return;
                }

                if (sendType == 2) {
                    if ("".equals(edt_name.getText().toString().trim())) {
                        showToast("请输入收件人姓名");
                        return;
                    }
                    if ("".equals(edt_phone.getText().toString().trim())) {
                        showToast("请输入收件人手机号");
                        return;
                    }
                    if ("".equals(edt_address.getText().toString().trim())) {
                        showToast("请输入邮寄地址");
                        return;
                    }
                } else {
                    if ("".equals(edt_email.getText().toString().trim())) {
                        showToast("请输入邮箱");
                        return;
                    }
                }


                Intent intent = new Intent();
                intent.putExtra("taitou", edt_company.getText().toString().trim());

                // An unselected tax number is sent as "" even if the field still holds text, so a
                // reopened screen starts in the no-tax-number state.
                if (companyType == 1) intent.putExtra("shuihao", edt_suihao.getText().toString().trim());
                else intent.putExtra("shuihao", "");

                // Contact fields are always sent, even when email is chosen. Only the email is
                // blanked in the postal case.
                intent.putExtra("contactPerson", edt_name.getText().toString().trim());
                intent.putExtra("contactPhone", edt_phone.getText().toString().trim());
                intent.putExtra("contactAddress", edt_address.getText().toString().trim());

                if (sendType == 1) intent.putExtra("contactEmail", edt_email.getText().toString().trim());
                else intent.putExtra("contactEmail", "");

                // The chosen sendType goes back under invoiceType, and init reads it under that
                // key next time, so 1 restores the email option.
                intent.putExtra("invoiceType", sendType);

                setResult(2, intent);
                finish();
                break;
        }


    }

    @Override
    public void onClickBackBtn() {

        // Replays the originally received extras, including nulls for any that were missing and
        // the default 3. The caller therefore gets the same keys and result code as on save.
        Intent intent = new Intent();
        intent.putExtra("taitou", taitou);
        intent.putExtra("shuihao", shuihao);
        intent.putExtra("contactPerson", contactPerson);
        intent.putExtra("contactPhone", contactPhone);
        intent.putExtra("contactAddress", contactAddress);
        intent.putExtra("contactEmail", contactEmail);
        intent.putExtra("invoiceType", invoiceType);

        // The result is set before super.onClickBackBtn() so it is in place whatever the base
        // class does next.
        setResult(2, intent);
        super.onClickBackBtn();
    }
}

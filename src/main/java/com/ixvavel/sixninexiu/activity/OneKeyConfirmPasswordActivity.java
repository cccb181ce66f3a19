/*
 * Runs the screen where a user enters a new password twice, then hands the pair to a
 * PasswordPresenter and reacts to its callbacks. One TextWatcher on both fields re-checks the
 * trimmed lengths after every edit and swaps the confirm button's background. Two eye icons toggle
 * each field between masked and plain input types. The presenter drives the outcome through the
 * StructureView methods: toasts, a loading dialog and successFinish. Leaving by the skip text, the
 * back key or success all set result code 20 with an empty intent.
 */
package com.ixvavel.sixninexiu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavel.sixninexiu.R;
import com.ixvavel.sixninexiu.application.ZalvoTiaApplication;
import com.ixvavel.sixninexiu.common.util.DisplayUtil;
import com.ixvavel.sixninexiu.login.ErrorCodes;
import com.ixvavel.sixninexiu.login.LoginValidator;
import com.ixvavel.sixninexiu.mstructure.base.BaseStructureActivity;
import com.ixvavel.sixninexiu.mstructure.presenter.PasswordPresenter;
import com.ixvavel.sixninexiu.mstructure.view.StructureView;

public class OneKeyConfirmPasswordActivity extends BaseStructureActivity<PasswordPresenter> implements
        TextWatcher, View.OnClickListener, StructureView {

    /**
     * 129 is TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD (masked); 145 is TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_VISIBLE_PASSWORD (plain).
     */
    private static final int PASSWORD_MIWEN = 129;
    private static final int PASSWORD_MINGWEN = 145;
    /**
     * These views are package-private and stay null until initViews looks them up; bindListener
     * and every handler dereference them.
     */
    Button btnConfirm;
    EditText etConfirm;
    EditText etPassword;
    ImageView ivConfirm;
    ImageView ivPassword;
    TextView tvPass;
    private Dialog mDialog;
    /**
     * Each flag is true while its field shows plain text, so false means the next eye tap reveals
     * that field.
     */
    private boolean mIsShowPass = false;
    private boolean mIsShowConfirm = false;

    @Override
    protected int getContentId() {
        return R.layout.activity_onekey_setting_password;
    }

    @Override
    protected void initViews() {
        tvPass = (TextView) findViewById(R.id.tv_pass);
        ivPassword = (ImageView) findViewById(R.id.iv_password);
        ivConfirm = (ImageView) findViewById(R.id.iv_confirm);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirm = (EditText) findViewById(R.id.et_confirm);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void bindListener() {
        tvPass.setOnClickListener(this);
        ivPassword.setOnClickListener(this);
        ivConfirm.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        etConfirm.addTextChangedListener(this);
        etPassword.addTextChangedListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new PasswordPresenter(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The same watcher is registered on both fields, so an edit in either one re-checks both
        // lengths.
        checkFormatPassword();
    }

    /**
     * 实时监听password格式
     */
    private void checkFormatPassword() {
        // Returns early if a view or its text is missing, so a callback that fires before the
        // views exist does nothing.
        if (etPassword == null || etConfirm == null || etPassword.getText() == null || etConfirm.getText() == null)
            return;
        String password = etPassword.getText().toString().trim();
        String confirm = etConfirm.getText().toString().trim();
        // Both trimmed strings must be 6 to 20 characters; "abc12" (5) with "abcdef12" (8) gives
        // the grey background, and two 8-character entries give the active one. Only the look
        // changes: the button is not disabled, so short input still reaches the presenter.
        if (password.length() < 6 || password.length() > 20 || confirm.length() < 6 || confirm.length() > 20) {
            btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_unconfirm_password));
        } else {
            btnConfirm.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_confirm_password));
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void showToast(String password, String confirm) {
        // Re-validates the submitted pair to get an error code, and ErrorCodes turns that code
        // into the toast the user sees.
        int errorCode = LoginValidator.checkAccountAndPassword(password, confirm);
        ErrorCodes.showErrorToast(this, errorCode);
    }

    @Override
    public void showToast(String err) {
        Toast.makeText(this, err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            // The dialog is created on first use and reused for later show/hide cycles.
            if (mDialog == null)
                mDialog = DisplayUtil.createLoadingDialog(this, "处理中...", true);
            mDialog.show();
        } else {
            // Hiding before any dialog exists, or while it is already hidden, does nothing.
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        }
    }

    @Override
    public void successFinish() {
        // The edited-password flag is only set when a current user is present.
        if (ZalvoTiaApplication.currentUser != null)
            ZalvoTiaApplication.currentUser.setEditedPwd(true);
        Intent intent = new Intent();
        // Code 20 is the same as for skip and back, so the caller cannot tell success apart by the
        // code alone; only the user's edited flag differs.
        setResult(20, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(20, intent);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pass:
                Intent intent = new Intent();
                setResult(20, intent);
                finish();
                break;
            case R.id.iv_password:
                if (mIsShowPass) {
                    etPassword.setInputType(PASSWORD_MIWEN);
                    ivPassword.setImageResource(R.drawable.pic_password_hint);
                } else {
                    etPassword.setInputType(PASSWORD_MINGWEN);
                    ivPassword.setImageResource(R.drawable.pic_password_show);
                }

                // Puts the cursor after the last character once the input type has changed.
                etPassword.setSelection(etPassword.length());
                // Flipped after the view update so the flag records the state now on screen.
                mIsShowPass = !mIsShowPass;
                break;
            case R.id.iv_confirm:
                if (mIsShowConfirm) {
                    etConfirm.setInputType(PASSWORD_MIWEN);
                    ivConfirm.setImageResource(R.drawable.pic_password_hint);
                } else {
                    etConfirm.setInputType(PASSWORD_MINGWEN);
                    ivConfirm.setImageResource(R.drawable.pic_password_show);
                }
                etConfirm.setSelection(etConfirm.length());
                mIsShowConfirm = !mIsShowConfirm;
                break;
            case R.id.btn_confirm:
                // Sends the raw, untrimmed text, unlike the length check: " abcde " trims to 5
                // characters (grey button) but arrives here as 7.
                mPresenter.onInputSubmit(etPassword.getText().toString(), etConfirm.getText().toString());
                break;
        }
    }
}

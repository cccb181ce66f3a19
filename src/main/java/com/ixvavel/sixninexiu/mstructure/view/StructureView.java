package com.ixvavel.sixninexiu.mstructure.view;

/**
 * Screen side of a presenter.
 */
public interface StructureView {
    /** Shows the validation error of the two inputs. */
    void showToast(String password, String confirm);

    void showToast(String err);

    void showLoading(boolean isShow);

    void successFinish();
}

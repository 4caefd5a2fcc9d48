/*
 * Abstract base for the app's fragments that builds its view through three template hooks and
 * provides UiCallback progress, toast, preference and UI-thread helpers. onCreateView calls
 * initData, initView and initListener in that order and returns mRootView, so initView must assign
 * it. The progress dialog and its text view live in package fields that ProgressDialogTask creates
 * once on the UI thread and then reuses; dismissProgress only hides the dialog. mContext comes
 * from getActivity() in onCreate and backs the preference and UI-thread helpers.
 */
package com.obrinor.gps.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinor.common.utils.PrefsHelper;
import com.obrinor.common.utils.UiCallback;
import com.obrinor.gps.R;
import com.obrinor.gps.support.ToastUtil;

public abstract class BaseFragment extends Fragment implements UiCallback {
    public FragmentActivity mContext;
    protected View mRootView;
    /**
     * False from onCreate until onViewCreated runs; callers read it through isCreated.
     */
    protected boolean created;

    private PrefsHelper spref =null;
    /**
     * Null until the first showProgress; after that, ProgressDialogTask reuses it together with
     * progressContentTxt.
     */
    Dialog progressDialog=null;
    TextView progressContentTxt=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        created = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initListener runs last, so it can reach views that initView created.
        initData();
        initView(inflater, container);
        initListener();
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        created = true;
    }

    protected abstract void initData();
    protected abstract void initView(LayoutInflater inflater, ViewGroup container);
    protected abstract void initListener();

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lazily creates one PrefsHelper for the "user_info" file and returns that same instance on
     * later calls.
     */
    protected PrefsHelper Spref() {
        if (spref == null) {
            spref = Spref("user_info");
        }
        return spref;
    }
    /**
     * Builds a new private-mode PrefsHelper on each call and needs mContext, so it works only
     * after onCreate.
     */
    public PrefsHelper Spref(String spNaem){
        return new PrefsHelper(mContext,spNaem, Context.MODE_PRIVATE);
    }

    @Override
    public void showProgress() {
        showProgress(getString(R.string.data_loading));

    }

    public void showProgress(String s) {
        showProgressDialog(s, true);
    }

    public void showProgress(String s, boolean b) {
        showProgressDialog(s, b);
    }

    public void showProgress(String s, String message) {
        showProgress(message, true);
    }

    @Override
    public void showMessage() {

    }

    @Override
    public void showTip(String msg) {

    }

    public void showToast(int resId) {
        ToastUtil.getInstance().show(resId);
    }

    public void showToast(String text) {
        ToastUtil.getInstance().show(text);
    }

    public void showToastLongTime(int resId) {
        ToastUtil.getInstance().show(resId, 1);
    }

    public void showToastLongTime(String text) {
        ToastUtil.getInstance().show(text, 1);
    }

    @Override
    public void dismissProgress() {
        dismissProgressDialog();
    }

    private void showProgressDialog(final String msg, final boolean b) {
        mContext.runOnUiThread(new ProgressDialogTask(this,b,msg));
    }
    private void dismissProgressDialog(){
        // Unlike showing, dismissal runs on the calling thread. Any exception is printed and
        // swallowed, and the dialog object is kept for reuse.
        try {
            if (progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void runOnactivity(Runnable run){
        // runOnUiThread executes run at once when already on the UI thread and otherwise queues
        // it.
        mContext.runOnUiThread(run);
    }

    @Override
    public void netException(String method) {

    }
    public boolean isCreated(){
        return created;
    }
}

/*
 * Hosts a device-binding flow in one container, moving between a search page and a sync page with
 * FragmentStack. The "bound_type" extra picks the pages: 0 uses BluetoothSearchFragment then
 * SyncFromExternalFragment, 1 uses BrytonSearchFragment then SyncFromBrytonFragment, and any other
 * value pushes nothing. The stack is saved in onSaveInstanceState and rebuilt in initViews from
 * the bundle onCreate kept. currentFragment decides where activity results go and which page
 * disconnects on back. BltManager is closed when the activity is destroyed.
 */
package com.obrinor.gps.view;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obrinor.bluetooth.api2.BltManager;
import com.obrinor.gps.R;
import com.obrinor.gps.support.FragmentStack;
import com.obrinor.gps.view.fragment.BluetoothSearchFragment;
import com.obrinor.gps.view.fragment.BrytonSearchFragment;
import com.obrinor.gps.view.fragment.SyncFromExternalFragment;
import com.obrinor.gps.view.fragment.SyncFromBrytonFragment;

/**
 * 绑定外部的设备
 */
public class ConnectExternalActivity extends BaseActivity implements View.OnClickListener {
	public TextView importButton;
	/**
	 * 使用一个自己实现的FragmentStack来实现页面切换，替换掉Android自带的
	 */
	private FragmentStack fragmentSwitcher;
	private Bundle savedState;
	private int boundType;

	Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored before anything else so initViews can tell a fresh start from a recreation.
		savedState = savedInstanceState;
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.frag_container);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bluetooth_title);

		readBoundType(getIntent());

		importButton = (TextView)findViewById(R.id.title_import);
		importButton.setVisibility(View.GONE);

		//显示返回按钮
		View left = this.findViewById(R.id.title_back);
		left.setOnClickListener(this);

		initAll();
	}

	private void readBoundType(Intent intent) {
		if(intent != null) {
			// Stays -1 when the extra is absent. A null Intent leaves the field at its default 0,
			// which selects the first page family.
			boundType = intent.getIntExtra("bound_type",-1);
		}
	}

	@Override
	public void initViews() {
		// 创建一个FragmentStack来切换Fragment
		fragmentSwitcher = FragmentStack.create(this,
				R.id.container, new FragmentChangeListener(this));
		// On a fresh start the search page is pushed and the animations are set. On a recreation
		// the stack is rebuilt from the bundle instead of pushing a new page.
		if (savedState == null) {
			// 切换到蓝牙搜索界面
			showSearchFragment();

			fragmentSwitcher.setAnimations(R.anim.fade_in_front,
					R.anim.fade_out_back, R.anim.fade_in_back,
					R.anim.fade_out_front);
		} else {
			fragmentSwitcher.restoreState(savedState);
		}
	}

	public void showSearchFragment() {
		// Both families use the tag "tag_bluetooth_search", and any value besides 0 or 1 pushes
		// nothing.
		if(boundType == 0) {
			fragmentSwitcher.push(BluetoothSearchFragment.class, "tag_bluetooth_search");
			fragmentSwitcher.commitAsync();
		} else if(boundType == 1) {
			fragmentSwitcher.push(BrytonSearchFragment.class, "tag_bluetooth_search");
			fragmentSwitcher.commitAsync();
		}
	}

	public void showSyncFragment(BluetoothDevice device) {
		// Follows the same boundType split as showSearchFragment, pushing under the tag
		// "tag_sync_watch".
		if(boundType == 0) {
			fragmentSwitcher.push(SyncFromExternalFragment.class, "tag_sync_watch");
			fragmentSwitcher.commitAsync();
		} else if(boundType == 1) {
			fragmentSwitcher.push(SyncFromBrytonFragment.class, "tag_sync_watch");
			fragmentSwitcher.commitAsync();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// fragmentSwitcher exists only after initViews has run, so a save before then skips the
		// stack state.
		if (fragmentSwitcher != null) {
			fragmentSwitcher.saveState(outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a BluetoothSearchFragment receives the result, and the base handling is then
		// skipped. Every other case, including a null currentFragment, goes to super.
		if(currentFragment != null) {
			if(currentFragment instanceof BluetoothSearchFragment) {
				currentFragment.onActivityResult(requestCode, resultCode, data);
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 支持点返回键退出当前的Fragment界面
	 */
	@Override
	public void onBackPressed() {
		// 如果是在传输界面，则首先返回搜索界面，断开连接
		if(fragmentSwitcher.getTopFragment() instanceof SyncFromExternalFragment) {
			// Leaving the sync page clears the stored device brand before disconnecting.
			getUserInfoPrefs().remove("peripheral_device_brand");
			((SyncFromExternalFragment)currentFragment).disconnectFromServer();
		}
		// When pop returns false, the default back behaviour runs and closes the activity.
		if (!fragmentSwitcher.pop(true)) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the Bluetooth manager for this context before the base teardown.
		BltManager.close(this);
		super.onDestroy();
	}
}

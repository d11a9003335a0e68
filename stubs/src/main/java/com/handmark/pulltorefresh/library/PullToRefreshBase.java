package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the pull-to-refresh library (a fork with loading and error views): a vertical
 * LinearLayout holding a header label, the refreshable view, a loading view, an error view and a
 * footer label. Dragging the view down at its start (or up at its end) past a threshold and
 * letting go starts a refresh from that side and calls the listener; onRefreshComplete ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 可以从哪一端拉动刷新 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int NONE = 0, START = 1, END = 2;

	private final T mRefreshableView;
	private final TextView mHeader, mFooter, mLoadingView, mErrorView;
	private final LoadingLayoutProxy mProxy = new LoadingLayoutProxy();
	private final int mTouchSlop;
	private final float mThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private int mState = NONE;
	private CharSequence mPullLabel = "下拉刷新", mRefreshingLabel = "正在加载...";
	/** 正在拖动的标签(头部或底部)，没有拖动时为 null */
	private TextView mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The library instead compares half the finger distance with the height of its loading
		// layout; here the raw finger distance must pass 60 dp.
		mThreshold = 60 * getResources().getDisplayMetrics().density;
		mHeader = addText(context, 0);
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mLoadingView = addText(context, 1);
		mErrorView = addText(context, 1);
		mFooter = addText(context, 0);
		showOnly(mRefreshableView);
	}

	/** 创建被刷新的控件 */
	protected abstract T createRefreshableView(Context context);

	/** 控件已在顶部，可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 控件已在底部，可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	private TextView addText(Context context, float weight) {
		TextView tv = new TextView(context);
		int pad = (int) (mThreshold / 6);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	/** Shows one of the list, loading and error views and hides the header and footer labels. */
	private void showOnly(View view) {
		mRefreshableView.setVisibility(view == mRefreshableView ? VISIBLE : GONE);
		mLoadingView.setVisibility(view == mLoadingView ? VISIBLE : GONE);
		mErrorView.setVisibility(view == mErrorView ? VISIBLE : GONE);
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	private boolean allows(boolean fromStart) {
		return mMode == Mode.BOTH || mMode == (fromStart ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	/** Starts a refresh from the start or the end when the mode allows it and none is running. */
	void refresh(boolean fromStart) {
		if (mState != NONE || !allows(fromStart)) {
			return;
		}
		mState = fromStart ? START : END;
		TextView label = fromStart ? mHeader : mFooter;
		label.setText(mRefreshingLabel);
		label.setVisibility(VISIBLE);
		// This throws NullPointerException when no listener is set; the library checks for null
		// and skips the call.
		mListener.onRefresh(this);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public LoadingLayoutProxy getLoadingLayoutProxy() {
		return mProxy;
	}

	/** 当前是否在从顶部(下拉)刷新 */
	public boolean isHeaderShown() {
		return mState == START;
	}

	/** 像下拉一样开始刷新 */
	public void setRefreshing() {
		refresh(true);
	}

	/** 刷新结束，重新显示列表 */
	public void onRefreshComplete() {
		mState = NONE;
		showOnly(mRefreshableView);
	}

	/** 显示加载中，代替列表 */
	public void showLoading() {
		mLoadingView.setText(mRefreshingLabel);
		showOnly(mLoadingView);
	}

	/**
	 * 显示错误信息，代替列表
	 *
	 * @param msg       错误信息
	 * @param retryText 重试提示，为 null 时显示"点击重试"
	 * @param listener  点击错误信息时调用
	 */
	public void showError(String msg, String retryText, OnClickListener listener) {
		mErrorView.setText(msg + "\n" + (retryText != null ? retryText : "点击重试"));
		mErrorView.setOnClickListener(listener);
		showOnly(mErrorView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mState != NONE) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && allows(true) && isReadyForPullStart()) {
				mPulling = mHeader;
			} else if (dy < -mTouchSlop && allows(false) && isReadyForPullEnd()) {
				mPulling = mFooter;
			}
		}
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return super.onTouchEvent(ev);
		}
		boolean past = Math.abs(ev.getY() - mDownY) > mThreshold;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mPulling.setText(past ? "松开刷新" : mPullLabel);
			mPulling.setVisibility(VISIBLE);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			TextView label = mPulling;
			mPulling = null;
			label.setVisibility(GONE);
			// A cancelled drag past the threshold starts no refresh here, while the library
			// handles ACTION_CANCEL like ACTION_UP and refreshes.
			if (past && ev.getActionMasked() == MotionEvent.ACTION_UP) {
				refresh(label == mHeader);
			}
			break;
		}
		return true;
	}

	/**
	 * 头部和底部标签的文字
	 */
	public class LoadingLayoutProxy {
		/** 拉动时的文字 */
		public void setPullLabel(CharSequence label) {
			mPullLabel = label;
		}

		/** 刷新时的文字 */
		public void setRefreshingLabel(CharSequence label) {
			mRefreshingLabel = label;
			if (mState != NONE) {
				(mState == START ? mHeader : mFooter).setText(label);
			}
		}
	}
}

/*
 * Keeps a navigation stack of arbitrary entities and gives each one its own NearRecyclerView,
 * created on demand and swapped into a parent ViewGroup whenever the top of the stack changes.
 * enter pushes an entity and, by default, shows its view through ensureCurrentRvLoad. pressBack
 * pops the top entity, drops its view from the map and shows the new top. A view comes from the
 * strategy if one is set; otherwise a default one is inflated with the stored padding and an
 * RvAdapter wired to the listener. clear releases every cached adapter, and destroy also drops the
 * context, listener and strategy.
 */
package com.heytap.clouddisk.activity.cache;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.InnerColorLinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.heytap.cloud.R;
import com.heytap.clouddisk.widget.refresh.SwipeRefreshLayout;
import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.dalnetia.util.DalneTiaUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import yc.RvAdapter;

/**
 * <p>
 * 支持任意对象的文件栈入栈，每一层对应一个缓存的RecyclerView,
 * 该类支持View的管理和数据的管理功能
 * </p>
 *
 */
public class FileBrowserBackStacks<T> implements Serializable {

	public interface RvGenerateStrategy {
		NearRecyclerView createRecyclerView();
	}

	private final LinkedList<T> mNavigateList = new LinkedList<>();
	private ViewGroup mParentView;
	private Context mContext;
	private Object mListener;

	/**
	 * Holds one view per entity, looked up with HashMap equality, so two equal entities on the
	 * stack share a single view.
	 */
	private final Map<T, NearRecyclerView> mRvMap = new HashMap<>();
	/**
	 * Holds left, top, right and bottom padding, and applies only to default views created after
	 * setRvPadding.
	 */
	private int[] mRvPadding;
	private Activity mActivity;
	private RvGenerateStrategy mRvGenerateStrategy;

	public FileBrowserBackStacks(Context context, ViewGroup parentView) {
		this(context, parentView, null);
	}

	public FileBrowserBackStacks(Context context, ViewGroup parentView, Object listener) {
		this.mContext = context;
		this.mParentView = parentView;
		mListener = listener;
		mActivity = DalneTiaUtil.scanActivityFromContext(context);
	}

	/**
	 * Returns null once destroy has cleared the context; ensureCurrentRvLoad then leaves the
	 * parent unchanged.
	 */
	private NearRecyclerView getDefaultRv() {
		if (mContext == null) {
			return null;
		}
		NearRecyclerView nearRecyclerView = (NearRecyclerView) LayoutInflater.from(mContext).inflate(R.layout.recycler_view_vertical_scroll,
				null);
		if (mRvPadding != null) {
			nearRecyclerView.setPadding(mRvPadding[0], mRvPadding[1], mRvPadding[2], mRvPadding[3]);
		}
		nearRecyclerView.setClipToPadding(false);
		nearRecyclerView.setLayoutManager(new InnerColorLinearLayoutManager(mContext));
		nearRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		nearRecyclerView.setVerticalScrollBarEnabled(true);
		RvAdapter rvAdapter = new RvAdapter(mContext);
		rvAdapter.setListener(mListener);
		nearRecyclerView.setAdapter(rvAdapter);

		RecyclerView.ItemAnimator itemAnimator = nearRecyclerView.getItemAnimator();
		// Turning off change animations makes notifyItemChanged rebind rows in place instead of
		// cross-fading them.
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}

		return nearRecyclerView;
	}


	/**
	 * 弹出栈顶并加载新的栈顶视图
	 *
	 * @return 弹出后是否不为空
	 */
	private boolean pop() {
		// poll takes the head, which is where push put the top entity; on an empty stack it
		// returns null, and a null key is allowed by the HashMap remove.
		T entity = mNavigateList.poll();
		NearRecyclerView remove = mRvMap.remove(entity);
		if (remove != null) {
			RecyclerView.Adapter adapter = remove.getAdapter();
			// When the popped entity was the last one, its adapter is not released here and its
			// view stays attached; pop then returns false.
			if (adapter != null && mNavigateList.size() != 0) {
				((RvAdapter) adapter).release();
			}
		}
		// Reporting false leaves the views as they are and does not call ensureCurrentRvLoad on an
		// empty stack.
		if (mNavigateList.size() == 0) {
			return false;
		}
		ensureCurrentRvLoad();
		return true;
	}

	private void push(T entity, boolean loadView) {
		// LinkedList.push inserts at the front, so peek and poll both treat this entity as the
		// top.
		mNavigateList.push(entity);
		if (loadView) {
			ensureCurrentRvLoad();
		}
	}

	public void clear() {
		for (NearRecyclerView rv : mRvMap.values()) {
			RvAdapter adapter = ((RvAdapter) rv.getAdapter());
			if (adapter != null) {
				adapter.release();
			}
		}
		mRvMap.clear();
		mNavigateList.clear();
	}

	/**
	 * 销毁当前实例并释放引用
	 */
	public void destroy() {
		clear();
		mListener = null;
		mContext = null;
		mActivity = null;
		mRvGenerateStrategy = null;
	}

	/**
	 * Shows the top entity's view, building it first if it is not cached: the strategy is tried
	 * first, then getDefaultRv, and nothing is cached if both return null.
	 */
	public void ensureCurrentRvLoad() {
		T current = getCurrentEntity();
		NearRecyclerView currentRv = mRvMap.get(current);
		if (currentRv == null) {
			if (mRvGenerateStrategy != null) {
				currentRv = mRvGenerateStrategy.createRecyclerView();
			}
			if (currentRv == null) {
				currentRv = getDefaultRv();
			}
			if (currentRv == null) {
				return;
			}
			mRvMap.put(current, currentRv);
		}

		// This check comes after the view is cached, so a missing parent throws but the new view
		// stays in the map.
		if (mParentView == null) {
			throw new IllegalArgumentException("The parentView should not be null, please set value");
		}

		// Removes every NearRecyclerView child, and i and count step back so the next child is not
		// skipped. With children [other, A], A is removed at index 1, which gives count 1 and i 0;
		// since 0 <= 0 the loop breaks because nothing is left to scan.
		int count = mParentView.getChildCount();
		View currentView;
		for (int i = 0; i < count; i++) {
			currentView = mParentView.getChildAt(i);
			if (!(currentView instanceof NearRecyclerView)) {
				continue;
			}
			mParentView.removeView(currentView);
			count--;
			i--;
			if (count - 1 <= i) {
				break;
			}
		}
		// A view that was already attached was removed by the loop above, so adding it again does
		// not fail.
		mParentView.addView(currentRv);
		// Points the refresh gesture at the list that is now visible.
		if (mParentView instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) mParentView).setTargetView(currentRv);
		}
	}

	public void enter(T entity) {
		push(entity, true);
	}

	/**
	 * With loadRv false the entity is only pushed, and nothing is shown until ensureCurrentRvLoad
	 * is called.
	 */
	public void enter(T entity, boolean loadRv) {
		push(entity, loadRv);
	}

	/**
	 * Returns null on an empty stack.
	 */
	public T getCurrentEntity() {
		return mNavigateList.peek();
	}

	public NearRecyclerView getCurrentRv() {
		T currentEntity = getCurrentEntity();
		return mRvMap.get(currentEntity);
	}

	/**
	 * Returns the live list, so changing it bypasses the view map.
	 */
	public LinkedList<T> getNavigateList() {
		return mNavigateList;
	}

	public boolean pressBack() {
		return pop();
	}

	/**
	 * Only default views created after this call receive the new listener.
	 */
	public void setListener(Object listener) {
		this.mListener = listener;
	}

	public void setRvGenerateStrategy(RvGenerateStrategy generateStrategy) {
		mRvGenerateStrategy = generateStrategy;
	}

	public void setRvPadding(int left, int top, int right, int bottom) {
		mRvPadding = new int[]{left, top, right, bottom};
	}

	public int size() {
		return mNavigateList.size();
	}

}

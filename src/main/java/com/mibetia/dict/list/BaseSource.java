/*
 * Common base for tabs whose results come from asynchronous requests. Typed text is debounced onto
 * a QueryWorker posted to the handler; subclasses must assign worker and report each finished
 * request through addResult, addResults or their own callback, each of which decrements
 * pendingCount. While requests are pending or the tab is inactive, new text is parked in query and
 * dispatched once the count reaches zero or the tab is activated. A broadcast receiver tracks
 * connectivity from construction until destroy.
 */
package com.mibetia.dict.list;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.mibetia.dict.AppSettings;
import com.mibetia.dict.StaticContextApplication;
import com.mibetia.dict.model.TabItem;
import com.mibetia.dict.gerhun.free.R;
import com.mibetia.dict.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSource extends KeyedSource {
	// The query to process
	protected String query;
	// Whether a network connection is available
	protected boolean networkEnabled;
	// Indicator for pending requests
	protected volatile int pendingCount = 0;
	// All available results when a request is finished
	protected List<TabItem> results = new ArrayList<TabItem>();

	// Listener for network connection changes
	private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

	// Posted to the handler to run a query
	protected QueryWorker worker;

	protected Handler handler = new Handler();

	/**
	 * The receiver registered here stays registered until destroy() unregisters it.
	 */
	public BaseSource(Object key){
		super(key);

		networkEnabled = NetworkUtils.isOnline();

		StaticContextApplication.getAppContext().registerReceiver(
				networkReceiver,
				new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
		);
	}

	@Override
	public void destroy(){
		super.destroy();
		StaticContextApplication.getAppContext().unregisterReceiver(networkReceiver);
	}

	@Override
	public int getCount(){
		// An empty list still reports one row so a placeholder message can be shown.
		return results.isEmpty() ? 1 : results.size();
	}

	@Override
	public Object getItem(int position){
		return results.isEmpty() ? (pendingCount > 0 ? processingMessage() : noResultMessage())
		                         : results.get(position);
	}

	@Override
	public int getPositionForSection(int section){ return 0; }

	@Override
	public int getSectionForPosition(int position){ return 0; }

	@Override
	public Object[] getSections(){ return null;	}

	@Override
	public final String getCountText(){ return networkEnabled ? "ON" : "OFF"; }

	@Override
	public final boolean hasTitleBar(){ return true; }

	// Whether a query is waiting that differs from the last searched one
	protected final boolean hasNewQuery(){
		// Compared without case, so typing Dog after searching dog dispatches nothing.
		return !(TextUtils.isEmpty(query) || query.equalsIgnoreCase(searchQuery));
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
		String queryString = s.toString();
		synchronized(this){
			// Only an idle active tab restarts the debounce timer; otherwise the text waits in
			// query.
			if(isActive() && pendingCount == 0){
				handler.removeCallbacks(worker);
				worker.query = queryString.trim();
				handler.postDelayed(worker, getDelay());
			} else{
				query = queryString;
			}
		}
	}

	@Override
	public final void onActivated(){
		super.onActivated();
		if(hasNewQuery()){
			dispatchQuery();
		}
	}

	@Override
	public final boolean isTabEnabled(){
		Enum key = (Enum) this.key;

		return AppSettings.getInstance()
		                  .getClassFlag(this.getClass(), key.ordinal(), false);
	}

	@Override
	public final void setTabEnabled(boolean enabled){
		Enum key = (Enum) this.key;

		AppSettings.getInstance().setClassFlag(this.getClass(), key.ordinal(), enabled);
	}

	protected long getDelay(){ return 500; }

	/**
	 * Clearing query afterwards makes hasNewQuery false until new text arrives.
	 */
	protected final void dispatchQuery(){
		synchronized(this){
			worker.query = query;
			handler.post(worker);
			query = null;
		}
	}

	protected static TabItem errorResult(Exception ex){
		TabItem errorItem = new TabItem();
		errorItem.setCode(-1);

		errorItem.setTitle(StaticContextApplication.getAppContext().getString(R.string.error_general));
		errorItem.getMessages().add(ex.getLocalizedMessage());

		return errorItem;
	}

	/**
	 * Results arriving while newer text waits are dropped, and the waiting query is sent only
	 * after the last pending request returns.
	 */
	protected final void addResults(List<TabItem> items){
		synchronized(this){
			pendingCount--;

			if(hasNewQuery()){
				if(pendingCount == 0){
					dispatchQuery();
				}
			} else{
				results.addAll(items);

				SourceRegistry.dataChanged.notifyObservers(this);
				SourceRegistry.listChanged.notifyObservers();
			}
		}
	}

	protected final void addResult(TabItem item){
		synchronized(this){
			pendingCount--;

			if(hasNewQuery()){
				if(pendingCount == 0){
					dispatchQuery();
				}
			} else{
				results.add(item);

				SourceRegistry.dataChanged.notifyObservers(this);
				SourceRegistry.listChanged.notifyObservers();
			}
		}
	}
}

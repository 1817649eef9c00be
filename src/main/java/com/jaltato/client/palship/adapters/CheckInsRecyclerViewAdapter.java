/*
 * Shows a paged list of driver check-ins in a RecyclerView. A sentinel DriverCheckIn, whose id
 * equals ID_LOADING_VIEW, stands for the loading row at the tail of the list. getItemViewType maps
 * that sentinel to LOADER_VIEW_TYPE, so onCreateViewHolder inflates the spinner layout for it.
 * Binding the sentinel asks the pagination controller for the next page, or removes the sentinel
 * when there is no controller. addAll, addLoaderView and removeLoaderView change the list without
 * notifying the adapter, so a notify call is left to the caller.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.DateFormater;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.CheckInsViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.models.server.side.models.DriverCheckIn;
import com.jaltato.client.palship.models.server.side.models.User;

import java.util.List;
import java.util.ListIterator;

public class CheckInsRecyclerViewAdapter extends RecyclerView.Adapter<CheckInsViewHolder> implements PagingAdapter<DriverCheckIn> {
  private static final String LOG_TAG = CheckInsRecyclerViewAdapter.class.getSimpleName();
  private Context context;
  /**
   * The caller's list is held by reference, and addAll and addLoaderView change it in place; it
   * may be null until addAll supplies one.
   */
  private List<DriverCheckIn> checkInList;
  /**
   * May be null, and in that case a bound loader row removes itself instead of requesting another
   * page.
   */
  private ListsPaginationController listsPaginationController;
  
  public CheckInsRecyclerViewAdapter(Context context, List<DriverCheckIn> checkInList, ListsPaginationController listsPaginationController) {
    this.context = context;
    this.checkInList = checkInList;
    this.listsPaginationController = listsPaginationController;
    
  }
  
  @Override
  public CheckInsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    
    View view;
    // -18 marks the loading indicator row
    if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pal_ship_loading_view, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.check_ins_card_layout_view_holder, parent, false);
    }
    
    return new CheckInsViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(CheckInsViewHolder holder, int position) {
    
    DriverCheckIn driverCheckIn = checkInList.get(position);
    
    // The sentinel check must come before any field access, because addLoaderView builds the
    // sentinel with only its id set.
    if (driverCheckIn.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
      
      if (listsPaginationController != null) {
        // Binding the loader row means the list was scrolled to its end, so this triggers the next
        // page fetch, and the row stays a bare spinner.
        listsPaginationController.nextPage();
        return;
      }
      else {
        // Posted rather than run inline, because RecyclerView does not allow data-set changes
        // while it is in the middle of binding or layout.
        holder.itemView.post(() -> {
          removeLoaderView();
          notifyDataSetChanged();
        });
        return;
      }
    }
    
    holder.getCheckInsHubAddressAppCompatTextView().setText(context.getResources().getString(R.string.hub_label).concat(" "+driverCheckIn.getHub().getName()));
  
    // The user is re-read from shared preferences on every bind, and the container line shows the
    // logged-in user's vehicle brand, not a value from the check-in.
    User user = Utils.getUserFromLocalStorage(Utils.getAppSharedPreferences(context));
    holder.getCheckInsContainerNameAppCompatTextView().setText(context.getResources().getString(R.string.container_msg).concat(": "+user.getVehicle().getBrand()));
    
    String checkInDate = DateFormater.format(driverCheckIn.getCreatedDate(),
                                    DateFormater.Template.STRING_DAY_MONTH_YEAR);
    String checkInTime = DateFormater.format(driverCheckIn.getCreatedDate(),
                                    DateFormater.Template.TIME);
  
    // The string resource receives the date first and the time second as its format arguments,
    // both taken from the same created date.
    holder.getCheckInsDateAppCompatTextView().setText(context.getResources().getString(R.string.history_scanned_date_msg,checkInDate,checkInTime));
  }
  
  @Override
  public int getItemCount() {
    // A list that is still null counts as empty.
    if(checkInList == null)
      return 0;
    return checkInList.size();
  }
  
  @Override
  public void addAll(List<DriverCheckIn> checkInList) {
    if (checkInList == null)
      return;
    
    // The first page becomes the backing list itself, and later pages are appended to it.
    if (this.checkInList == null)
      this.checkInList = checkInList;
    else
      this.checkInList.addAll(checkInList);
    
  }
  
  @Override
  public void removeLoaderView() {
    if (checkInList == null)
      return;
  
    // Locks on the adapter instance and removes only the first sentinel found, through the
    // iterator so the list is not changed during the loop.
    synchronized (this) {
      try {
        
        for (ListIterator<DriverCheckIn> iter = checkInList.listIterator(); iter.hasNext(); ) {
          if (iter.next().getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
            iter.remove();
            return;
          }
        }
      } catch (Exception e) {
        Log.e(LOG_TAG, e.getMessage(), e);
      }
    }
  }
  
  @Override
  public void addLoaderView() {
    DriverCheckIn loaderView = new DriverCheckIn();
    loaderView.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
    // Appends at the end, which keeps the loader as the last row; the list must already be
    // non-null here.
    checkInList.add(checkInList.size(), loaderView);
  }
  
  @Override
  public int getItemViewType(int position) {
    DriverCheckIn driverCheckIn = checkInList.get(position);
    if (driverCheckIn != null && driverCheckIn.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
      return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
    }
    // Rows that are not the sentinel get the default view type from RecyclerView, which differs
    // from LOADER_VIEW_TYPE, so they inflate the card layout.
    return super.getItemViewType(position);
  }
}

/*
 * Shows a paged RecyclerView of packages for the driver to pick up, with the same loader-sentinel
 * paging as the other paging adapters. A Package whose id equals ID_LOADING_VIEW becomes the
 * loading row, and binding it requests the next page through ListsPaginationController. Each real
 * row shows the barcode image, barcode number, receiver name and address. Its buttons pass the
 * package's barcode or id to PickupAcceptedPackagesActivityDelegate. The company configuration is
 * read from local storage once, in the constructor, and decides whether the pickup button is
 * visible.
 */
package com.jaltato.client.palship.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.adapters.viewholder.CustomerPackageToPickupViewHolder;
import com.jaltato.client.palship.adapters.viewholder.OrderRequestDetailsCardViewHolder;
import com.jaltato.client.palship.listeners.ListsPaginationController;
import com.jaltato.client.palship.listeners.PagingAdapter;
import com.jaltato.client.palship.listeners.PickupAcceptedPackagesActivityDelegate;
import com.jaltato.client.palship.models.CompanyConfiguration;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.ListIterator;

public class CustomerPackageToPickupAdapter extends RecyclerView.Adapter<CustomerPackageToPickupViewHolder> implements PagingAdapter<Package> {
  
  private static final String LOG_TAG = OrderRequestDetailsCardViewHolder.class.getSimpleName();
  private Context context;
  private List<Package> packageList;
  private PickupAcceptedPackagesActivityDelegate pickupAcceptedPackagesActivityDelegate;
  /**
   * This is a snapshot taken at construction, so later changes to the stored configuration take
   * effect only in a new adapter; it may be null.
   */
  private CompanyConfiguration companyConfiguration;
  private ListsPaginationController listsPaginationController;
  
  public CustomerPackageToPickupAdapter(Context context, List<Package> packageList,
                                        ListsPaginationController listsPaginationController, PickupAcceptedPackagesActivityDelegate pickupAcceptedPackagesActivityDelegate) {
    this.context = context;
    this.packageList = packageList;
    this.listsPaginationController = listsPaginationController;
    this.pickupAcceptedPackagesActivityDelegate = pickupAcceptedPackagesActivityDelegate;
    this.companyConfiguration = Utils.getCompanyConfigurationFromLocalStorage(Utils.getAppSharedPreferences(context));
  }
  
  /**
   * Unlike addAll, this swaps in a new list reference and then refreshes the whole view.
   */
  public void updateData(List<Package> packageList) {
    this.packageList = packageList;
    notifyDataSetChanged();
  }
  
  @Override
  public CustomerPackageToPickupViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
  
    View view;
    if (viewType == Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE) {
      // Inflate layout for loading items indicator
      view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pal_ship_loading_view, viewGroup, false);
    } else {
      // Inflate layout for items
      view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.package_to_pickup_card_layout, viewGroup, false);
    }
  
    return new CustomerPackageToPickupViewHolder(view);
  }
  
  @Override
  public void onBindViewHolder(CustomerPackageToPickupViewHolder customerPackageToPickupViewHolder, int position) {
    
    final Package orderPackage = packageList.get(position);
  
    // Checked before any other field is read, because the sentinel carries only its id.
    if (orderPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
      
      if (listsPaginationController != null) {
        // Reaching the loader row triggers the next page load, and the row gets no data bound to
        // it.
        listsPaginationController.nextPage();
        return;
      }
      else {
        // Posted so the removal and the refresh run after the current bind, because RecyclerView
        // does not allow data-set changes while it is binding.
        customerPackageToPickupViewHolder.itemView.post(() -> {
          removeLoaderView();
          notifyDataSetChanged();
        });
        return;
      }
    }
    
    
    // Picasso shows the barcode drawable as a placeholder until the remote barcode image loads
    // into the recycled ImageView.
    Picasso.get()
            .load(orderPackage.getBarcodeImage())
            .placeholder(R.drawable.barcode)
            .into(customerPackageToPickupViewHolder.getBarcodeImgAppCompatImageView());
    
    customerPackageToPickupViewHolder.getBarcodeNumberAppCompatTextView().setText(orderPackage.getBarcode());
    customerPackageToPickupViewHolder.getReceiverNameAppCompatTextView().setText(orderPackage.getReceiverName());
    
    String receiverAddress = orderPackage.getDestinationAddress().getCity() + " - " +
                                     orderPackage.getDestinationAddress().getAddressLine1();
    customerPackageToPickupViewHolder.getReceiverAddressAppCompatTextView().setText(receiverAddress);
    
    // Listeners are re-set on every bind, so a recycled holder always acts on the package at its
    // current position.
    customerPackageToPickupViewHolder.getPickupPackageAppCompatButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A pickup is identified by the package barcode, while a note is identified by the package
        // id.
        pickupAcceptedPackagesActivityDelegate.pickupPackage(orderPackage.getBarcode());
      }
    });
  
    customerPackageToPickupViewHolder.getAddNoteAppCompatButton().setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickupAcceptedPackagesActivityDelegate.addNote(orderPackage.getId());
      }
    });
  
    // The button is shown only when a configuration exists and allows drivers to pick up accepted
    // packages; otherwise it is removed from the layout, not just hidden.
    if (companyConfiguration != null && companyConfiguration.getDriverPickupAcceptedPackages()) {
      customerPackageToPickupViewHolder.getPickupPackageAppCompatButton().setVisibility(View.VISIBLE);
    }
    else
      customerPackageToPickupViewHolder.getPickupPackageAppCompatButton().setVisibility(View.GONE);
  }
  
  @Override
  public int getItemCount() {
    if (packageList == null)
      return 0;
    return packageList.size();
  }
  
  @Override
  public void addAll(List<Package> packages) {
    // A null page is ignored, so a failed fetch leaves the list as it was.
    if (packages == null)
      return;
    
    if (this.packageList == null)
      this.packageList = packages;
    else
      this.packageList.addAll(packages);
  }
  
  @Override
  public void removeLoaderView() {
    if (packageList == null)
      return;
  
    // Locks on the adapter, then stops at the first sentinel it removes through the iterator; any
    // exception is logged rather than thrown.
    synchronized (this) {
      try {
        
        for (ListIterator<Package> iter = packageList.listIterator(); iter.hasNext(); ) {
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
    Package loaderView = new Package();
    loaderView.setId(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW);
    // The sentinel goes at the end of the list, which must not be null here.
    packageList.add(packageList.size(), loaderView);
  }
  
  @Override
  public int getItemViewType(int position) {
    Package orderPackage = packageList.get(position);
    if (orderPackage != null && orderPackage.getId().equals(Configurations.PaginationAdaptersConfig.ID_LOADING_VIEW)) {
      return Configurations.PaginationAdaptersConfig.LOADER_VIEW_TYPE;
    }
    // Real packages fall back to RecyclerView's default view type, which selects the package card
    // layout.
    return super.getItemViewType(position);
  }
}

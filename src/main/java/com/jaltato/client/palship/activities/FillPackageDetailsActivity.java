/*
 * Collects the details of one shipment package (customer, receiver, destination
 * region/city/village, street, shipment and parcel type, COD amount, quantity, invoice number and
 * note) and submits them through a Retrofit PackagesService call. Each pick-list row opens
 * SelectSpinnerItemActivity for a result, first recording in selectedItemType which field is
 * waiting, so onActivityResult knows where to store the returned item. Text watchers and picker
 * results copy values into plain String fields, and every change re-runs checkFinishValidation to
 * enable or grey out the finish button. On a successful submit, the created package's barcode is
 * returned to the caller under "SCAN_RESULT" and the activity finishes.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.models.enums.ShipmentType;
import com.jaltato.client.palship.models.enums.SpinnerItemType;
import com.jaltato.client.palship.models.server.side.models.AddPackageRequest;
import com.jaltato.client.palship.models.server.side.models.Address;
import com.jaltato.client.palship.models.server.side.models.NamedObject;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.models.server.side.models.SpinnerItem;
import com.jaltato.client.palship.services.PackagesService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FillPackageDetailsActivity extends LocaleChangeSupportActivityBase {

    /**
     * Tag used when logging a failure to read the launching intent's extras.
     */
    private static final String LOG_TAG = FillPackageDetailsActivity.class.getSimpleName();

    /**
     * Extra key under which the picker returns the chosen SpinnerItem for every normal-mode pick.
     */
    public static final String PARAM_SELECTED_SPINNER_ITEM = "fillPackageDetailsActivity.spinner_item";
    /**
     * Extra key for the NamedObject (region, city and village together) returned when a village is
     * picked before any region.
     */
    public static final String PARAM_SELECTED_NAMED_OBECT = "fillPackageDetailsActivity.named_object";
    /**
     * Extra key the launching intent may use to prefill the invoice number.
     */
    public static final String PARAM_INVOICE_NUMBER = "FillPackageDetailsActivity.invoice_number";

    /**
     * Both constants are passed as request codes to startActivityForResult. onActivityResult
     * checks only for the first one, so any other request code that comes back with RESULT_OK is
     * handled as a village-first result.
     */
    private static final int SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE = 1;
    private static final int SELECT_SPINNER_ITEM_START_WITH_VILLAGE_RESULT_CODE = 2;

    private Context context;

    /**
     * Each String mirrors one form value and is what checkFinishValidation and
     * sendAddPackageRequest read, rather than the views themselves. The empty defaults keep the
     * finish button disabled until each required value is filled in.
     */
    private String customerName = "";
    private String customerPhoneNumber = "";
    private String receiverName = "";
    private String receiverPhoneNumber = "";
    private String regionName = "";
    private String city = "";
    private String villageName = "";
    private String streetName = "";
    private String shipmentType = "";
    private String codAmount = "";
    private String quantity = "";
    private String invoiceNumber = "";
    private String parcelType = "";
    private String note = "";

    private RelativeLayout selectCustomerNameRelativeLayout;
    private RelativeLayout selectCustomerPhoneNumberRelativeLayout;
    private RelativeLayout selectRegionRelativeLayout;
    private RelativeLayout selectCityRelativeLayout;
    private RelativeLayout selectVillageRelativeLayout;
    private RelativeLayout selectShipmentTypeRelativeLayout;
    private RelativeLayout selectParcelRelativeLayout;
    private LinearLayout codAmountContainerLinearLayout;

    private AppCompatTextView customerNameAppCompatTextView;
    private AppCompatTextView customerPhoneAppCompatTextView;
    private AppCompatTextView regionAppCompatTextView;
    private AppCompatTextView cityAppCompatTextView;
    private AppCompatTextView villageAppCompatTextView;
    private AppCompatTextView shipmentTypeAppCompatTextView;
    private AppCompatTextView parcelAppCompatTextView;

    private AppCompatEditText receiverNameAppCompatEditText;
    private AppCompatEditText receiverPhoneNumberAppCompatEditText;
    private AppCompatEditText streetAppCompatEditText;
    private AppCompatEditText codAppCompatEditText;
    private AppCompatEditText quantityAppCompatEditText;
    private AppCompatEditText invoiceAppCompatEditText;
    private AppCompatEditText noteAppCompatEditText;

    private AppCompatButton finishedAddingPackageAppCompatButton;

    /**
     * Picked items whose ids go into the request. Their names are also copied into the matching
     * String fields above.
     */
    private SpinnerItem selectedCustomer;
    private SpinnerItem selectedRegion;
    private SpinnerItem selectedCity;
    private SpinnerItem selectedVillage;
    private SpinnerItem selectedShipmentType;
    private SpinnerItem selectedParcelType;

    /**
     * Records which picker is waiting for a result. It starts as CUSTOMER and is overwritten by
     * each row's click handler just before the picker opens.
     */
    private SpinnerItemType selectedItemType = SpinnerItemType.CUSTOMER;

    /**
     * Bundle key used to carry selectedItemType across activity recreation.
     */
    private static final String STATE_SELECTED_ITEM_TYPE = "fillPackageDetailsActivity.selected_item_type";

    private PackagesService packagesService;

    /**
     * Order matters here: the intent is read before binding so the invoice can be prefilled, and
     * views are bound before any listener or watcher is attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_package_details_activvity);
        context = this;
        // Restoring the pending picker type means a result that arrives after the activity was
        // recreated is still routed to the field that opened the picker.
        if (savedInstanceState != null && savedInstanceState.getSerializable(STATE_SELECTED_ITEM_TYPE) != null) {
            selectedItemType = (SpinnerItemType) savedInstanceState.getSerializable(STATE_SELECTED_ITEM_TYPE);
        }
        getIntentData();
        bindUiComponents();
        handleUiClickActions();
        addEditTextWatchers();
        setupUiButtonClickAction();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_SELECTED_ITEM_TYPE, selectedItemType);
    }

    /**
     * The button stays attached to this listener even when greyed out. sendAddPackageRequest
     * re-checks validation itself, so a click in an invalid state sends nothing.
     */
    private void setupUiButtonClickAction() {
        finishedAddingPackageAppCompatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAddPackageRequest();
            }
        });
    }

    /**
     * Builds an AddPackageRequest from the current field values and enqueues it asynchronously. It
     * does nothing unless checkFinishValidation passes.
     */
    private void sendAddPackageRequest(){
        if (checkFinishValidation()){
            // The progress dialog shown here is hidden in both onResponse and onFailure, so every
            // finished call removes it.
            Utils.showPalShipDialog(this.context);

            AddPackageRequest addPackageRequest = new AddPackageRequest();

            Package aPackage = new Package();
            // Quantity is set only when Utils.isTextNumeric accepts the text. For example, "3"
            // becomes 3, while text it rejects leaves the Package quantity unset.
            if(Utils.isTextNumeric(quantity)){
                aPackage.setQuantity(Integer.parseInt(quantity));
            }

            // The COD amount follows the same rule. When a non-COD shipment type is picked,
            // codAmount holds "0.0" rather than user input.
            if(Utils.isTextNumeric(codAmount)){
                aPackage.setCod(Double.parseDouble(codAmount));
            }
            aPackage.setReceiverPhone(receiverPhoneNumber);
            aPackage.setReceiverFirstName(receiverName);
            aPackage.setShipmentType(shipmentType);
            aPackage.setInvoiceNumber(invoiceNumber);
            // Parcel type is optional: it is not part of validation, and its id is sent only when
            // one was picked.
            if(selectedParcelType != null){
                aPackage.setParcelTypeId(selectedParcelType.getId());
            }
            // These ids come from selections whose names validation required to be non-blank,
            // because each name is assigned only when its SpinnerItem comes back non-null.
            aPackage.setCustomerId(selectedCustomer.getId());
            aPackage.setNotes(note);

            addPackageRequest.setPkg(aPackage);
            Address address = new Address();
            address.setAddressLine1(streetName);
            address.setCityId(selectedCity.getId());
            address.setRegionId(selectedRegion.getId());
            address.setVillageId(selectedVillage.getId());
            addPackageRequest.setDestinationAddress(address);

            // Callbacks run on the main thread, since Retrofit's Android executor is used, so they
            // can touch the dialog and finish the activity directly.
            this.getPackagesService().addShippingPackage(addPackageRequest).enqueue(new Callback<Package>() {
                @Override
                public void onResponse(Call<Package> call, Response<Package> response) {
                    Utils.hidePalshipDialog();
                    if (response.isSuccessful()) {
                        Package aPackageCreated = response.body();
                        // A successful response with an empty body still closes the screen, but
                        // without setting a result, so the caller gets the default cancelled
                        // result and no barcode.
                        if (aPackageCreated != null){
                            Intent intent = new Intent();
                            // The caller reads the new package's barcode from this extra.
                            intent.putExtra("SCAN_RESULT", aPackageCreated.getBarcode());
                            FillPackageDetailsActivity.this.setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        // Non-2xx responses keep the form open with its values, and the HTTP code
                        // is passed to the error dialog.
                        Utils.showNetworkErrorDialog(FillPackageDetailsActivity.this.context,response.code());
                    }
                }

                @Override
                public void onFailure(Call<Package> call, Throwable t) {
                    Utils.hidePalshipDialog();
                    // Any transport failure is reported with the timeout code, whatever the
                    // Throwable actually was.
                    Utils.showNetworkErrorDialog(FillPackageDetailsActivity.this.context,Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
                }
            });
        }
    }

    /**
     * Creates the Retrofit service on first use and caches it, so repeated submits reuse one
     * instance for the life of the activity.
     */
    private PackagesService getPackagesService() {
        if(packagesService == null) {
            ClientJSONServicesGenerator clientJSONServicesGenerator = new ClientJSONServicesGenerator();
            packagesService = clientJSONServicesGenerator.createService(this.context,PackagesService.class);
        }
        return packagesService;
    }

    /**
     * Reads the optional invoice number from the launching intent. A missing extra leaves
     * invoiceNumber null, and bindUiComponents then skips prefilling it.
     */
    private void getIntentData(){
        Intent intent = getIntent();
        if (intent == null){
            return;
        }

        // Any exception while reading the extra is logged, and the form continues with whatever
        // invoiceNumber holds.
        try {
            invoiceNumber = intent.getStringExtra(PARAM_INVOICE_NUMBER);
        }catch (Exception e){
            Log.e(FillPackageDetailsActivity.LOG_TAG, e.getMessage());
        }
    }

    /**
     * Each watcher copies its field's text into the matching String on afterTextChanged and then
     * refreshes the button state. The other two callbacks are left empty.
     */
    private void addEditTextWatchers(){
        // The COD field's text reaches codAmount here. It is also copied when COD is picked as the
        // shipment type, so text typed while the field was hidden is not lost.
        codAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                codAmount = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        receiverNameAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                receiverName = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        receiverPhoneNumberAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                receiverPhoneNumber = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        // Editing the invoice replaces the value prefilled from the intent. The invoice is not
        // part of validation, but the refresh keeps the button in step.
        invoiceAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                invoiceNumber = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        // The note is optional. It only updates the field sent as the Package notes.
        noteAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                note = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        // Clearing the quantity field empties quantity, which disables the finish button until a
        // value is entered again.
        quantityAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                quantity = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });

        // The street text becomes the destination address line and is required by validation.
        streetAppCompatEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                streetName = s.toString();
                handleFinishAddingPackageAvailability();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });
    }

    /**
     * Keeps the finish button's clickability and colour in step with validation: colorPrimary when
     * every required value is present, lightGrey otherwise.
     */
    private void handleFinishAddingPackageAvailability() {
        if (checkFinishValidation()) {
            finishedAddingPackageAppCompatButton.setClickable(true);
            finishedAddingPackageAppCompatButton.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            finishedAddingPackageAppCompatButton.setClickable(false);
            finishedAddingPackageAppCompatButton.setBackgroundColor(getResources().getColor(R.color.lightGrey));
        }
    }

    /**
     * Every row sets selectedItemType before launching the picker with the same request code, so
     * onActivityResult uses that type, not the request code, to tell the picks apart.
     */
    private void handleUiClickActions() {
        selectCustomerNameRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemType = SpinnerItemType.CUSTOMER;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.CUSTOMER);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });

        // The phone row opens the same customer picker as the name row, because the customer's
        // name and phone are filled together from one pick.
        selectCustomerPhoneNumberRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemType = SpinnerItemType.CUSTOMER;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.CUSTOMER);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });

        selectRegionRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemType = SpinnerItemType.REGION;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.REGION);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });

        selectCityRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city can be picked only after a region. The region id is passed so the picker
                // can narrow its list, with -1L sent when no region object is held.
                if (regionName == null || regionName.trim().isEmpty()){
                    return;
                }
                selectedItemType = SpinnerItemType.CITY;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.CITY);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                intent.putExtra("SelectSpinnerItemActivity.region_id", selectedRegion != null ? selectedRegion.getId().longValue() : -1L);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });

        selectVillageRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a region chosen but no city yet, tapping the village row does nothing; the
                // city must be picked first.
                if(selectedRegion != null && selectedCity == null){
                    return;
                }
                selectedItemType = SpinnerItemType.VILLAGE;
                // With no region chosen, the picker opens in its non-normal mode under the second
                // request code. Its result arrives as a NamedObject that fills region, city and
                // village at once.
                if (regionName == null || regionName.trim().isEmpty()){
                    Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                    intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.VILLAGE);
                    intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", false);
                    startActivityForResult(intent, SELECT_SPINNER_ITEM_START_WITH_VILLAGE_RESULT_CODE);
                }else{
                    Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                    intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.VILLAGE);
                    // Otherwise the village picker is given the chosen city's id, or -1L when no
                    // city object is held.
                    intent.putExtra("SelectSpinnerItemActivity.city_id", selectedCity != null ? selectedCity.getId().longValue() : -1L);
                    intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                    startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
                }
            }

        });

        selectShipmentTypeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemType = SpinnerItemType.SHIPMENT_TYPE;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.SHIPMENT_TYPE);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });

        selectParcelRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItemType = SpinnerItemType.PARCEL_TYPE;
                Intent intent = new Intent(FillPackageDetailsActivity.this.context, SelectSpinnerItemActivity.class);
                intent.putExtra("SelectSpinnerItemActivity_spinner.type", SpinnerItemType.PARCEL_TYPE);
                intent.putExtra("SelectSpinnerItemActivity_spinner.is_normal", true);
                startActivityForResult(intent, SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_SPINNER_ITEM_NORMAL_RESULT_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                switch (selectedItemType) {
                    case CUSTOMER:
                        // Customer name and phone are both copied from the picked item, and both
                        // are required by validation.
                        selectedCustomer = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedCustomer != null){
                            customerName = selectedCustomer.getName();
                            customerPhoneNumber = selectedCustomer.getPhone();
                            customerNameAppCompatTextView.setText(selectedCustomer.getName());
                            customerPhoneAppCompatTextView.setText(selectedCustomer.getPhone());
                        }
                        break;
                    case REGION:
                        selectedRegion = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedRegion != null){
                            regionName = selectedRegion.getName();
                            regionAppCompatTextView.setText(selectedRegion.getName());
                            // A new region clears any chosen city and village, so the address
                            // cannot mix places from different regions. The emptied names block
                            // submission until both are picked again.
                            if(selectedCity != null){
                                selectedCity = null;
                                city = "";
                                cityAppCompatTextView.setText(getResources().getString(R.string.empty_msg));
                            }
                            if(selectedVillage != null){
                                selectedVillage = null;
                                villageName = "";
                                villageAppCompatTextView.setText(getResources().getString(R.string.empty_msg));
                            }
                        }
                        break;
                    case CITY:
                        selectedCity = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedCity != null){
                            city = selectedCity.getName();
                            cityAppCompatTextView.setText(selectedCity.getName());
                            // A new city likewise clears the village but keeps the region.
                            if(selectedVillage != null){
                                selectedVillage = null;
                                villageName = "";
                                villageAppCompatTextView.setText(getResources().getString(R.string.empty_msg));
                            }
                        }
                        break;
                    case SHIPMENT_TYPE:
                        selectedShipmentType = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedShipmentType != null){
                            shipmentType = selectedShipmentType.getName();
                            shipmentTypeAppCompatTextView.setText(selectedShipmentType.getName());
                            // The match ignores case against ShipmentType.COD's string form. COD
                            // shows the amount field and adopts its current text; for example,
                            // typing "25", switching to another type and then back to COD restores
                            // "25". Any other type hides the field and sets "0.0", so validation
                            // passes without an amount.
                            if(shipmentType.equalsIgnoreCase(ShipmentType.COD.toString())){
                                codAmount = codAppCompatEditText.getText() != null ? codAppCompatEditText.getText().toString() : "";
                                codAmountContainerLinearLayout.setVisibility(LinearLayout.VISIBLE);
                            }else{
                                codAmount = "0.0";
                                codAmountContainerLinearLayout.setVisibility(LinearLayout.GONE);
                            }
                        }
                        break;
                    case VILLAGE:
                        selectedVillage = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedVillage != null) {
                            villageName = selectedVillage.getName();
                            villageAppCompatTextView.setText(selectedVillage.getName());
                        }
                        break;
                    case PARCEL_TYPE:
                        // A parcel type pick only fills the display and the id used in the
                        // request.
                        selectedParcelType = (SpinnerItem) data.getSerializableExtra(PARAM_SELECTED_SPINNER_ITEM);
                        if (selectedParcelType != null){
                            parcelType = selectedParcelType.getName();
                            parcelAppCompatTextView.setText(selectedParcelType.getName());
                        }
                    default:
                        break;
                }
                // Re-evaluated after every accepted normal pick, because most picks feed required
                // fields.
                handleFinishAddingPackageAvailability();
            }
        }else if (resultCode == RESULT_OK && data != null) {
            // Region, city and village are each replaced by whatever the NamedObject holds, but
            // the names and labels are updated only for the non-null parts.
            NamedObject namedObject = (NamedObject) data.getSerializableExtra(PARAM_SELECTED_NAMED_OBECT);
            if (namedObject != null){
                selectedRegion = namedObject.getRegion();
                selectedCity = namedObject.getCity();
                selectedVillage = namedObject.getVillage();
                if(selectedRegion != null){
                    regionName = selectedRegion.getName();
                    regionAppCompatTextView.setText(selectedRegion.getName());
                }
                if(selectedCity != null){
                    city = selectedCity.getName();
                    cityAppCompatTextView.setText(selectedCity.getName());
                }
                if(selectedVillage != null){
                    villageName = selectedVillage.getName();
                    villageAppCompatTextView.setText(selectedVillage.getName());
                }
            }
            handleFinishAddingPackageAvailability();
        }
    }

    /**
     * Looks up every view from the layout and sets the form's starting values. It must run before
     * handleUiClickActions and addEditTextWatchers, which use these fields.
     */
    private void bindUiComponents(){
        codAmountContainerLinearLayout = findViewById(R.id.linear_layout_add_package_cod_amount_container);
        selectCustomerNameRelativeLayout = findViewById(R.id.relative_layout_select_customer_name);
        selectRegionRelativeLayout = findViewById(R.id.relative_layout_select_region);
        selectCityRelativeLayout = findViewById(R.id.relative_layout_select_city);
        selectVillageRelativeLayout = findViewById(R.id.relative_layout_select_village);
        selectShipmentTypeRelativeLayout = findViewById(R.id.relative_layout_select_shipment_type);
        selectParcelRelativeLayout = findViewById(R.id.relative_layout_select_parcel_type);

        customerNameAppCompatTextView = findViewById(R.id.appcompat_txt_view_customer_name);
        regionAppCompatTextView = findViewById(R.id.appcompat_txt_view_region);
        cityAppCompatTextView = findViewById(R.id.appcompat_txt_view_city_name);
        villageAppCompatTextView = findViewById(R.id.appcompat_txt_view_village_name);
        shipmentTypeAppCompatTextView = findViewById(R.id.appcompat_txt_view_shipment_type);
        parcelAppCompatTextView = findViewById(R.id.appcompat_txt_view_parcel_name);

        customerPhoneAppCompatTextView = findViewById(R.id.appcompat_txt_view_customer_phone_number);

        selectCustomerPhoneNumberRelativeLayout = findViewById(R.id.relative_layout_select_customer_phone_number);

        receiverNameAppCompatEditText = findViewById(R.id.appcompat_edit_txt_receiver_name);
        receiverPhoneNumberAppCompatEditText = findViewById(R.id.appcompat_edit_txt_reciever_mobile_number);
        streetAppCompatEditText = findViewById(R.id.appcompat_edit_txt_street_name);
        codAppCompatEditText = findViewById(R.id.appcompat_edit_txt_cod);
        quantityAppCompatEditText = findViewById(R.id.appcompat_edit_txt_quantity);
        invoiceAppCompatEditText = findViewById(R.id.appcompat_edit_txt_invoice_number);
        noteAppCompatEditText = findViewById(R.id.appcompat_edit_txt_note);

        finishedAddingPackageAppCompatButton = findViewById(R.id.appcompat_btn_finished_adding_package);

        // The watchers are not attached yet, so this setText leaves the invoiceNumber field as it
        // was read from the intent.
        if(invoiceNumber != null){
            invoiceAppCompatEditText.setText(invoiceNumber);
        }

        // The shipment type starts as COD with id 1L, matching the branch in onActivityResult that
        // keeps the COD amount field in use. codAmount stays empty, so the amount must still be
        // typed.
        selectedShipmentType = new SpinnerItem();
        selectedShipmentType.setId(1L);
        selectedShipmentType.setName("COD");
        shipmentType = "COD";
        shipmentTypeAppCompatTextView.setText("COD");

        // Quantity defaults to 1 in both the field and the view, set directly because the quantity
        // watcher is attached only later.
        quantity = "1";
        quantityAppCompatEditText.setText("1");
    }

    /**
     * Returns true only when all eleven listed Strings are non-null and non-blank after trimming.
     * Invoice number, note and parcel type are not checked, and numeric format is not checked
     * either, so "abc" passes here as a quantity.
     */
    private boolean checkFinishValidation(){
        if(customerName != null && !customerName.trim().isEmpty() &&
                customerPhoneNumber != null && !customerPhoneNumber.trim().isEmpty() &&
                receiverName != null && !receiverName.trim().isEmpty() &&
                receiverPhoneNumber != null && !receiverPhoneNumber.trim().isEmpty() &&
                city != null && !city.trim().isEmpty() &&
                villageName != null && !villageName.trim().isEmpty() &&
                quantity != null && !quantity.trim().isEmpty() &&
                codAmount != null && !codAmount.trim().isEmpty() &&
                regionName != null && !regionName.trim().isEmpty() &&
                shipmentType != null && !shipmentType.trim().isEmpty() &&
                streetName != null && !streetName.trim().isEmpty()){
            return true;
        }
        return false;
    }
}

/*
 * Shows one delivery package fetched from the server by id and lets the driver act on it: call,
 * text or WhatsApp the sender or receiver, open the signature screen to deliver it, or return,
 * postpone or fail it through dialogs. onCreate reads the id from the launching intent, binds the
 * views and wires the click listeners. onResume fetches the package with Retrofit and, on a
 * separate worker thread, loads three maps of notes for the dialogs. Each dialog reports back
 * through the shared returnPackageClickAction, which calls one of three handlers. Each handler
 * posts to the server and finishes the activity on success. Most listeners do nothing while
 * packageItem is still null.
 */
package com.jaltato.client.palship.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.jaltato.client.palship.Configurations;
import com.jaltato.client.palship.LocaleChangeSupportActivityBase;
import com.jaltato.client.palship.R;
import com.jaltato.client.palship.Utils;
import com.jaltato.client.palship.communications.ClientJSONServicesGenerator;
import com.jaltato.client.palship.dialogs.AddFailerToDeleiveryNoteDialog;
import com.jaltato.client.palship.dialogs.AddReturnPackageNoteDialog;
import com.jaltato.client.palship.dialogs.PostponePackageDialog;
import com.jaltato.client.palship.fcm.NotificationMessage;
import com.jaltato.client.palship.listeners.ReturnPackageClickAction;
import com.jaltato.client.palship.models.server.side.models.Package;
import com.jaltato.client.palship.services.PackagesService;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every screen action reads the shared packageItem field, so nothing package-specific can happen
 * until a fetch has succeeded.
 */
public class PackageDetailsActivity extends LocaleChangeSupportActivityBase {

    /**
     * onActivityResult compares against this code so that only a result from the signature screen
     * can close this activity.
     */
    private static final int OPEN_SIGNATUE_VIEW_REQUEST_CODE = 1;

    private static final String LOG_TAG = "PackageDetailsActivity";

    /**
     * Intent extra key for the package id when the screen is not opened from a notification; if
     * the extra is missing, the id read is -1.
     */
    public static final String PARAM_PACKAGE_ID = "PackageDetailsActivity.package_id";

    private AppCompatTextView numberOfProductsAppCompatTextView;
    private AppCompatTextView returnPackageAppCompatTextView;
    private AppCompatTextView postponePackageAppCompatTextView;
    private AppCompatTextView failPackageAppCompatTextView;
    private AppCompatTextView packageNoteAppCompatTextView;
    private AppCompatTextView senderNameAppCompatTextView;
    private AppCompatTextView packageFromAppCompatTextView;
    private AppCompatTextView packageToAppCompatTextView;
    private AppCompatTextView receiverNameAppCompatTextView;
    private AppCompatImageView receiverWhatsappAppCompatTextView;
    private AppCompatImageView senderWhatsappAppCompatTextView;
    private AppCompatImageView receiverPhoneAppCompatTextView;
    private AppCompatImageView senderPhoneAppCompatTextView;
    private AppCompatImageView receiverSMSAppCompatTextView;
    private AppCompatImageView senderSMSAppCompatTextView;
    private AppCompatImageView pointsAppCompatImageView;
    private RelativeLayout packageOptionsContainerRelativeLayout;
    private AppCompatImageView closePackageOptionsArrowAppCompatImageView;
    private AppCompatTextView packageCostAppCompatTextView;
    private AppCompatTextView packageBarcodeAppCompatTextView;
    private AppCompatTextView makeDeliveryAppCompatTextView;
    private RelativeLayout packageCostContainerRelativeLayout;
    private FrameLayout allPackageDetailsContainerFrameLayout;
    private RelativeLayout packageNoteContainerRelativeLayout;

    /**
     * Holds this activity itself, set first in onCreate; the background fetch started by
     * getIntentData needs it, so it must be assigned before that call.
     */
    private Context context;
    /**
     * Created lazily by getPackagesService and reused for every request.
     */
    private PackagesService packagesService;
    /**
     * Note choices for the return dialog, filled by loadDriverFailureNotes; stays null until a
     * successful response, in which case the dialog gets an empty map.
     */
    private HashMap<String, String> failureNotesList;
    /**
     * Note choices for the postpone dialog, loaded the same way and with the same null-to-empty
     * fallback.
     */
    private HashMap<String, String> postponeFailureNotesList;
    /**
     * Note choices for the fail dialog, loaded the same way and with the same null-to-empty
     * fallback.
     */
    private HashMap<String, String> failedFailureNoteList;
    private AddReturnPackageNoteDialog addReturnPackageNoteDialog;
    private AddFailerToDeleiveryNoteDialog addFailerToDeleiveryNoteDialog;
    private PostponePackageDialog postponePackageDialog;
    private NotificationMessage notificationMessage;
    /**
     * Set by getIntentData; still null if reading the intent threw, in which case
     * getPackageDetailsById replaces it with -1.
     */
    private Long packageId;
    /**
     * Last package body from a successful fetch; null before then, and also null if the server
     * returned an empty body.
     */
    private Package packageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        // Assigned before getIntentData because the notification path starts a fetch that uses
        // context at once.
        context = this;

        getIntentData();

        // Views must be found after setContentView and before handleClickAction attaches listeners
        // to them.
        bindUiComponents();

        handleClickAction();
    }

    /**
     * A notification extra takes priority; its package id is used, and a fetch is started on a new
     * thread right away, so on that path the package is requested both here and again in onResume.
     * Without a notification, the plain long extra is read with -1 as its default. Any exception,
     * such as a wrong type under the notification key, is only logged, and packageId stays as it
     * was.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        try {
            notificationMessage = (NotificationMessage) intent.getSerializableExtra("info_update_filter");
            if (notificationMessage != null) {
                packageId = notificationMessage.getPackageId();
                new Thread(() -> {
                    getPackageDetailsById();
                }).start();
            } else {
                packageId = intent.getLongExtra(PackageDetailsActivity.PARAM_PACKAGE_ID, -1);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    /**
     * Runs on every return to the screen, so coming back from the signature screen, dialer or SMS
     * app reloads the package and the note maps.
     */
    @Override
    protected void onResume() {
        super.onResume();

        getPackageDetailsById();
        loadDriverFailureNotes();
    }

    /**
     * The first call builds the service with the activity context; later calls return the same
     * instance.
     */
    private PackagesService getPackagesService() {
        if (this.packagesService == null) {
            this.packagesService = new ClientJSONServicesGenerator().createService(context, PackagesService.class);
        }
        return packagesService;
    }

    /**
     * Loads the package for packageId asynchronously and, on success, stores it and redraws the
     * screen with fillUiData.
     */
    private void getPackageDetailsById() {
        if (packageId == null) {
            // A missing id still sends a request, using -1; the server's reply then decides which
            // error dialog is shown.
            packageId = -1L;
        }

        // Posted to the UI thread because this method can run on the worker thread started in
        // getIntentData.
        runOnUiThread(() -> Utils.showPalShipDialog(context));

        getPackagesService().getPackageById(packageId).enqueue(new Callback<Package>() {
            @Override
            public void onResponse(Call<Package> call, Response<Package> response) {
                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    // The body may be null; fillUiData then hides the note section and returns
                    // without touching the other views.
                    packageItem = response.body();

                    fillUiData();
                } else {
                    // On an HTTP error packageItem keeps its previous value, so a failed refresh
                    // leaves the last loaded data on screen.
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Package> call, Throwable t) {
                Utils.hidePalshipDialog();

                // Every transport-level failure is reported with the timed-out code, whatever the
                // actual cause.
                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Sends the chosen note text and its key to the fail endpoint. Success closes the screen.
     * Known error codes get specific messages; for example, a forbidden reply explains that only
     * in-car or postponed packages can be failed. Any other code shows the generic network error.
     */
    private void handleFailToDeleiverPackage(Long packageId, String note, String noteKey) {
        // Both values are strings, so a String map is enough here, unlike the return and postpone
        // bodies.
        HashMap<String, String> data = new HashMap<>();
        data.put("note", note);
        data.put("noteKey", noteKey);

        Utils.showPalShipDialog(context);
        getPackagesService().failPackage(packageId, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    finish();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) {
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.not_owner_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    Utils.showNetworkErrorDialog(context, response.code(),
                            getString(R.string.in_car_or_postponed_package_only_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();

                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Same flow as the fail handler, but the body also carries whether the cost was paid. Here a
     * forbidden reply means the package was already returned.
     */
    private void handleReturnPackage(final Long packageId, final String note, final boolean isCostPaid, String noteKey) {
        // Values are typed as Object because the map mixes strings with the boolean isCostPaid.
        HashMap<String, Object> data = new HashMap<>();
        data.put("note", note);
        data.put("isCostPaid", isCostPaid);
        data.put("noteKey", noteKey);

        Utils.showPalShipDialog(context);
        getPackagesService().returnPackage(packageId, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    finish();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) { // Bad request
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) { // Not found
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) { // Auth failure
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.not_owner_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_FORBIDDEN) {
                    Utils.showNetworkErrorDialog(context, response.code(),
                            getString(R.string.package_already_returned_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();

                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

    /**
     * Posts the note, key and new delivery date. Unlike the other two handlers there is no
     * forbidden branch, so a 403 falls through to the generic error dialog.
     */
    private void handlePostponePackage(final Long packageId, final String note, final Date postponedDeliveryDate, String noteKey) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("note", note);
        data.put("postponedDeliveryDate", postponedDeliveryDate);
        data.put("noteKey", noteKey);

        Utils.showPalShipDialog(context);
        getPackagesService().postponePackage(packageId, data).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {

                Utils.hidePalshipDialog();

                if (response.isSuccessful()) {
                    finish();
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_BAD_REQUEST) { // Bad request
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.invalid_package_id_or_not_msg));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_NOT_FOUND_WRONG_LOCATION) { // Not found
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.package_not_found));
                } else if (response.code() == Configurations.HttpResponseCodes.ERROR_UN_AUTHORIZED) { // Auth failure
                    Utils.showNetworkErrorDialog(context, response.code(), getResources().getString(R.string.not_owner_msg));
                } else {
                    Utils.showNetworkErrorDialog(context, response.code());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Utils.hidePalshipDialog();

                Utils.showNetworkErrorDialog(context, Configurations.HttpResponseCodes.ERROR_REQUEST_TIMED_OUT);
            }
        });
    }

	/**
	 * Attaches every listener. The three-dot icon opens the options panel and the arrow closes it.
	 * Return and postpone hide the panel before checking packageItem, so a tap with no package
	 * loaded still closes the panel. Fail checks packageItem first, so the panel stays open when
	 * nothing is loaded.
	 */
	private void handleClickAction() {
		
		failPackageAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				packageOptionsContainerRelativeLayout.setVisibility(View.GONE);

                showAddFailerPackageNoteDialog(packageItem.getId());
			}
		});
		
		receiverPhoneAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				makeCallPhone(packageItem.getReceiverPhone());
			}
		});
		
		receiverSMSAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				// The business sender name is used when it has non-blank text, otherwise the
				// personal sender name; for example, a business name of three spaces trims to
				// empty, so getSenderName is sent instead.
				sendSms(packageItem.getReceiverPhone(),
						(packageItem.getBusinessSenderName() != null && (!packageItem.getBusinessSenderName().trim().isEmpty()) ? packageItem.getBusinessSenderName() : packageItem.getSenderName()),
						packageItem.getReceiverName());
			}
		});
		
		receiverWhatsappAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				openWhatsAppAndSendMessage(packageItem.getReceiverPhone());
			}
		});
		makeDeliveryAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				openAddPackageSignatureActivity(packageItem);
			}
		});
		
		pointsAppCompatImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				packageOptionsContainerRelativeLayout.setVisibility(View.VISIBLE);
			}
		});
		
		returnPackageAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				packageOptionsContainerRelativeLayout.setVisibility(View.GONE);

				if (packageItem == null) {
					return;
				}

				showAddReturnPackageNoteDialog(packageItem.getId());
			}
		});

		postponePackageAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				packageOptionsContainerRelativeLayout.setVisibility(View.GONE);

				if (packageItem == null) {
					return;
				}

                showPostPonePackageDialog(packageItem.getId());
			}
		});
		
		closePackageOptionsArrowAppCompatImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				packageOptionsContainerRelativeLayout.setVisibility(View.GONE);
			}
		});
		// All three sender contact buttons use the customer's phone from the package, not a
		// separate sender phone field.
		senderPhoneAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				makeCallPhone(packageItem.getCustomer().getPhone());
			}
		});
		
		senderSMSAppCompatTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (packageItem == null) {
					return;
				}

				// Passing an empty sender name makes sendSms pick the template without a sender,
				// with the sender's own name filling the greeting slot.
				sendSms(packageItem.getCustomer().getPhone(), "", packageItem.getSenderName());
			}
		});
		senderWhatsappAppCompatTextView.setOnClickListener(v -> {
            if (packageItem == null) {
                return;
            }
            openWhatsAppAndSendMessage(packageItem.getCustomer().getPhone());
        });
	}
	
	/**
	 * The dialog gets the return notes, or an empty map if loadDriverFailureNotes has not finished
	 * yet. The window width is set to full width and the height to its content.
	 */
	private void showAddReturnPackageNoteDialog(Long packageId){
		addReturnPackageNoteDialog = new AddReturnPackageNoteDialog(this, this.returnPackageClickAction, packageId, failureNotesList != null ? failureNotesList : new HashMap<>());
		addReturnPackageNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addReturnPackageNoteDialog.show();
	}
	
	/**
	 * One callback object is shared by the return, postpone and fail dialogs. Each method reorders
	 * its arguments to match the handler's parameter order; for example, noteKey comes third here
	 * but last in handleReturnPackage.
	 */
	private ReturnPackageClickAction returnPackageClickAction = new ReturnPackageClickAction() {
		
		

		@Override
		public void returnPackage(Long packageId, String note, String noteKey, boolean isCostPaid) {
			handleReturnPackage(packageId, note, isCostPaid, noteKey);
		}



		@Override
		public void postponePackage(Long packageId, String note, String noteKey,
				Date postponedDate) {

			handlePostponePackage(packageId, note, postponedDate, noteKey);
		}

        @Override
        public void failAgainPackage(Long packageId, String note, String noteKey) {
			handleFailToDeleiverPackage(packageId, note, noteKey);
        }
    };

	/**
	 * Makes three blocking requests in sequence on one new thread; each turns on exactly one of
	 * the three flags to select a note category. A successful reply replaces the matching field. A
	 * non-success reply or an IOException leaves that field with whatever it held before, possibly
	 * a map from an earlier onResume. A dialog opened before these calls finish gets an empty map.
	 */
	private void loadDriverFailureNotes() {
		new Thread(() -> {
			Response<HashMap<String, String>> response;

			Call<HashMap<String, String>> call = getPackagesService().getDriverFailurePackagesNotes(
					true,
					false,
					false
			);
			try {
				// execute blocks until the reply arrives, which is why this method runs off the
				// main thread, where Android disallows network calls.
				response = call.execute();
				if (response.isSuccessful()) {
					failureNotesList = response.body();
				}
			} catch (IOException e) {
			}

			Call<HashMap<String, String>> call2 = getPackagesService().getDriverFailurePackagesNotes(
					false,
					true,
					false
			);
			try {
				response = call2.execute();
				if (response.isSuccessful()) {
					postponeFailureNotesList = response.body();
				}
			} catch (IOException e) {
			}

			Call<HashMap<String, String>> call3 = getPackagesService().getDriverFailurePackagesNotes(
					false,
					false,
					true
			);
			try {
				response = call3.execute();
				if (response.isSuccessful()) {
					failedFailureNoteList = response.body();
				}
			} catch (IOException e) {
			}
		}).start();
	}

	/**
	 * Uses the third note category, the one requested with only the last flag set.
	 */
	private void showAddFailerPackageNoteDialog(Long packageId) {
		addFailerToDeleiveryNoteDialog = new AddFailerToDeleiveryNoteDialog(context,
				returnPackageClickAction, packageId, failedFailureNoteList != null ? failedFailureNoteList : new HashMap<>());
		addFailerToDeleiveryNoteDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addFailerToDeleiveryNoteDialog.show();
	}

	/**
	 * Unlike the other two dialogs, this one is sized to fill the whole screen in both directions.
	 */
	private void showPostPonePackageDialog(Long packageId){
		this.postponePackageDialog = new PostponePackageDialog(this, this.returnPackageClickAction, packageId, this.postponeFailureNotesList != null ? this.postponeFailureNotesList : new HashMap<>());
		this.postponePackageDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.postponePackageDialog.show();
	}
	/**
	 * Sends the whole package as an extra and always marks it as not COD, whatever isCodPackage
	 * returns. A result comes back through onActivityResult.
	 */
	private void openAddPackageSignatureActivity(Package packageItem) {

		Intent openAddPackageSignatureActivityIntent = new Intent(PackageDetailsActivity.this, DigitalSignatureActivity.class);
		openAddPackageSignatureActivityIntent.putExtra("DigitalSignatureActivity.is_cod_package", false);
		openAddPackageSignatureActivityIntent.putExtra("DigitalSignatureActivity.package", packageItem);

		startActivityForResult(openAddPackageSignatureActivityIntent, OPEN_SIGNATUE_VIEW_REQUEST_CODE);
	}
	
	/**
	 * Closes this screen only after the signature screen reports RESULT_OK with result data. A
	 * cancel leaves the user here, and onResume reloads the package.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if ((requestCode == OPEN_SIGNATUE_VIEW_REQUEST_CODE) && (resultCode == RESULT_OK)
				&& (data != null)) {
			finish();
		}
	}

	/**
	 * Opens a WhatsApp chat link for the phone number with an empty, URL-encoded message. Digits
	 * are first normalized by Utils.replaceArabicNumbers. If no app can handle the link, nothing
	 * happens. Exceptions, including an encoding failure, are printed rather than shown to the
	 * user.
	 */
	private void openWhatsAppAndSendMessage(String phoneNumber) {
		PackageManager packageManager = context.getPackageManager();
		Intent i = new Intent(Intent.ACTION_VIEW);

		String message = "";
		
		try {
			String url = "https://api.whatsapp.com/send?phone="+ Utils.replaceArabicNumbers(phoneNumber) +"&text=" + URLEncoder.encode(message, "UTF-8");
			i.setData(Uri.parse(url));
			
			if (i.resolveActivity(packageManager) != null) {
				context.startActivity(i);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * A null phone number does nothing. If no app handles the smsto intent, a toast explains that
	 * no SMS app was found. The message is passed in the sms_body extra.
	 */
	public void openSms(String message, String phoneNumber) {
		if (phoneNumber != null) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto: " + phoneNumber));
			intent.putExtra("sms_body", message);
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivity(intent);
			} else {
				Toast.makeText(PackageDetailsActivity.this,
						getResources().getString(R.string.sms_app_not_found_msg), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Builds the SMS text from a string resource. If a sender name is present, the three-argument
	 * template (receiver, sender, token) is used, otherwise the two-argument one. A null or blank
	 * token from the stored preferences becomes an empty string so the template never prints null.
	 */
	private void sendSms(String receiverPhone, String senderName, String receiverName) {
		String smsMessage;
		
		String token = Utils.getUserSaasName(sharedPreferences);
        if (token == null || token.trim().isEmpty()) {
        	token = "";
        }

		if (senderName != null && (!senderName.trim().isEmpty())) {
			smsMessage = getResources().getString(R.string.sms_message, receiverName, senderName, token);
		} else {
			smsMessage = getResources().getString(R.string.sms_message_without_sender, receiverName,token);
		}
		
		openSms(smsMessage, receiverPhone);
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
	 */
	private void makeCallPhone(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}
	
	/**
	 * Redraws the screen from packageItem. The note section is handled first, so it is hidden
	 * whenever there is no package or the notes are empty.
	 */
	private void fillUiData() {
		if (packageItem == null || packageItem.getNotes() == null || packageItem.getNotes().isEmpty()) {
			packageNoteContainerRelativeLayout.setVisibility(View.GONE);
		} else {
			packageNoteContainerRelativeLayout.setVisibility(View.VISIBLE);
			packageNoteAppCompatTextView.setText(packageItem.getNotes().trim());

			// Notes longer than 40 characters after trimming are collapsed to one line with a
			// "more" link; a 41-character note is collapsed, a 40-character one is shown in full.
			if (packageItem.getNotes().trim().length() > 40) {
				Utils.makeResizableTextView(packageNoteAppCompatTextView, 1, context.getResources().getString(R.string.more_msg), true, context, true);
			}
		}

		// The return comes after the note block, so a null package still hides the note section.
		if (packageItem == null) {
			return;
		}

		// COD packages get a different card background from regular ones.
		if (packageItem.isCodPackage()) {
			allPackageDetailsContainerFrameLayout.setBackground(context.getResources().getDrawable(R.drawable.package_cod_background));
		} else {
			allPackageDetailsContainerFrameLayout.setBackground(context.getResources().getDrawable(R.drawable.order_cards_background));
		}

		this.senderNameAppCompatTextView.setText(packageItem.getSenderName());
		// Builds "city - village - line1" and appends " - line2" only when line2 has non-blank
		// text; for example, a blank line2 gives "A - B - C". The destination below uses the same
		// format.
		String fullOriginAddress = packageItem.getOriginAddress().getCity()
				+ " - " + packageItem.getOriginAddress().getVillage() + " - "
				+ packageItem.getOriginAddress().getAddressLine1()
				+ (packageItem.getOriginAddress().getAddressLine2() != null
				&& (!packageItem.getOriginAddress().getAddressLine2().trim().isEmpty())? " - " + packageItem.getOriginAddress().getAddressLine2() : "");
		String fullDestinationAddress = packageItem.getDestinationAddress().getCity()
				+ " - " +  packageItem.getDestinationAddress().getVillage() + " - "
				+ packageItem.getDestinationAddress().getAddressLine1()
				+ (packageItem.getDestinationAddress().getAddressLine2() != null
				&& (!packageItem.getDestinationAddress().getAddressLine2().trim().isEmpty())? " - " + packageItem.getDestinationAddress().getAddressLine2() : "");
		this.packageFromAppCompatTextView.setText(fullOriginAddress);
		this.packageToAppCompatTextView.setText(fullDestinationAddress);
		this.receiverNameAppCompatTextView.setText(packageItem.getReceiverName());
		// A product count of zero or less is shown as 1.
		this.numberOfProductsAppCompatTextView.setText(context.getResources().getString(R.string.number_of_products,
				packageItem.getProductsNo() > 0 ? packageItem.getProductsNo() : 1));
		// A space is prepended to the barcode text.
		this.packageBarcodeAppCompatTextView.setText(" " + packageItem.getBarcode());

		// The cost row appears only when the COD amount is positive; zero or a negative amount
		// hides it.
		if (packageItem.getCod() > 0)
		{
			packageCostContainerRelativeLayout.setVisibility(View.VISIBLE); 
			packageCostAppCompatTextView.setText(packageItem.getCod() + "");
		} else {
			packageCostContainerRelativeLayout.setVisibility(View.GONE);
		}
	}
	
    /**
     * Looks up every view in activity_package_details, so it must run after setContentView.
     * handleClickAction and fillUiData use these fields directly, so each id must exist in that
     * layout.
     */
    private void bindUiComponents() {
		senderNameAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_customer_name_package_details_activity);
		packageFromAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_order_from_info_package_details_activity);
		packageCostAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_package_cost_package_details_activity);
		receiverNameAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_receiver_name_package_details_activity);
		packageToAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_order_to_info_package_details_activity);
		packageNoteAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_package_note_package_details_activity);
		numberOfProductsAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_number_of_packages_package_details_activity);
		returnPackageAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_return_package_text_package_details_activity);
		postponePackageAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_postpone_package_text_package_details_activity);
		failPackageAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_fail_package_text_package_details_activity);
		packageBarcodeAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_package_barcode_value_package_details_activity);
		makeDeliveryAppCompatTextView = this.findViewById(R.id.appcompat_txt_view_order_confirmation_clickable_txt_package_details_activity);
		
		packageCostContainerRelativeLayout = this.findViewById(R.id.relative_layout_package_cost_container_package_details_activity);
		allPackageDetailsContainerFrameLayout = this.findViewById(R.id.frame_layout_cutomer_item_container_package_details_activity);
		packageNoteContainerRelativeLayout = this.findViewById(R.id.relative_layout_package_note_package_details_activity);
		packageOptionsContainerRelativeLayout = this.findViewById(R.id.relative_layout_return_package_package_details_activity);
		
		closePackageOptionsArrowAppCompatImageView = this.findViewById(R.id.appcompat_img_view_dismiss_popup_return_package_details_activity);
		senderWhatsappAppCompatTextView = this.findViewById(R.id.appcompat_img_view_whatsapp_icon_sender_package_details_activity);
		senderPhoneAppCompatTextView = this.findViewById(R.id.appcompat_img_view_phone_icon_sender_package_details_activity);
		senderSMSAppCompatTextView = this.findViewById(R.id.appcompat_img_view_sms_icon_sender_package_details_activity);
		receiverWhatsappAppCompatTextView = this.findViewById(R.id.appcompat_img_view_whatsapp_icon_receiver_package_details_activity);
		receiverPhoneAppCompatTextView = this.findViewById(R.id.appcompat_img_view_phone_icon_receiver_package_details_activity);
		receiverSMSAppCompatTextView = this.findViewById(R.id.appcompat_img_view_sms_icon_recevier_package_details_activity);
		pointsAppCompatImageView = this.findViewById(R.id.appcompat_img_view_order_vertical_points_icon_package_details_activity);
    }
}

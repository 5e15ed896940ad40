/*
 * Base binding of the main screen: its constructor receives the views of activity_main in a fixed
 * order and keeps 26 of them in public fields under names of their own, while the rest are passed
 * in and not stored. inflate builds the binding straight from the layout, with no parent.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.sx.scanxpro.R;

/**
 * Abstract data binding class of activity_main.xml, the template of {@link MainScreenBinding}.
 * The screen reads the views held in fields; the others are taken by the constructor in layout
 * order and stay reachable by id.
 */
public abstract class BaseBinding extends ViewDataBinding {
  @NonNull public final AutoCompleteTextView firmwareSpinner;
  @NonNull public final Button flashButton;
  @NonNull public final Button locationSettingsButton;
  @NonNull public final Button settingsButton;
  @NonNull public final Button busyButton;
  @NonNull public final Button updateButton;
  @NonNull public final ConstraintLayout accessDeniedPanel;
  @NonNull public final ConstraintLayout appInitPanel;
  @NonNull public final ConstraintLayout settingsPanel;
  @NonNull public final ConstraintLayout emptyPanel;
  @NonNull public final ConstraintLayout resultPanel;
  @NonNull public final ConstraintLayout selectPanel;
  @NonNull public final ConstraintLayout progressPanel;
  @NonNull public final ConstraintLayout flashingPanel;
  @NonNull public final ConstraintLayout contentPanel;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final EmulatorSearchListBinding emulatorSearchList;
  @NonNull public final EmulatorSearchListBinding emulatorSearch;
  @NonNull public final TextView coinsText;
  @NonNull public final TextView versionText;
  @NonNull public final TextView dismissButton;
  @NonNull public final TextView serialNumberText;
  @NonNull public final TextView statusText;
  @NonNull public final TextView updatedText;
  @NonNull public final TextView emailText;
  @NonNull public final TextView balanceText;

  /**
   * The arguments follow the generated order and are named after the view ids; a subclass must
   * pass them in exactly this order, since the types alone do not tell, for example, the nine
   * ConstraintLayouts apart.
   */
  protected BaseBinding(Object bindingComponent, View root, int localFieldCount,
      AutoCompleteTextView actvFw, Button btFwLoad, Button btOpenLocationSettings, Button btToAppSettings,
      Button btToLoader, Button btUpdate, ConstraintLayout clAccessDenied, ConstraintLayout clAppInit,
      ConstraintLayout clAppInitEnd, ConstraintLayout clAppSettings, ConstraintLayout clEmuBusy,
      ConstraintLayout clEmuSelected, ConstraintLayout clEraser, ConstraintLayout clFlashing,
      ConstraintLayout clLocationSettings, Guideline guidelineMain, ImageView ivLogo, LinearLayout llAppInfo,
      LinearLayout llUserInfo, ProgressBar progressLoadBar, EmulatorSearchListBinding emulatorSearch,
      TextView textView, TextInputLayout tilFwSpinner, TabLayout tlEraser, TextView tvAccessDeniedTxt,
      TextView tvAttentionTxt, TextView tvBusyTxt, TextView tvCallDistrib, TextView tvCoins, TextView tvFw,
      TextView tvFwTxt, TextView tvGetDetailInfo, TextView tvLoadToEmuTxt, TextView tvLocalVersion,
      TextView tvLocationEnableRequired, TextView tvPermissionsRequered, TextView tvQuit, TextView tvSn,
      TextView tvSnTxt, TextView tvStatusWork, TextView tvTimeSt, TextView tvTimeStTxt,
      TextView tvToLoaderDescription, TextView tvTxtInitEnd, TextView tvTxtSelectDevice, TextView tvUserName,
      TextView txtAppVersion, TextView txtBalance, TextView txtUserInfo, ViewPager2 vpEraser) {
    // localFieldCount tells the base class how many observable variables the layout tracks.
    super(bindingComponent, root, localFieldCount);
    this.firmwareSpinner = actvFw;
    this.flashButton = btFwLoad;
    this.locationSettingsButton = btOpenLocationSettings;
    this.settingsButton = btToAppSettings;
    this.busyButton = btToLoader;
    this.updateButton = btUpdate;
    this.accessDeniedPanel = clAccessDenied;
    this.appInitPanel = clAppInit;
    // The panel fields do not share the ids' names: settingsPanel is clAppInitEnd, emptyPanel
    // clAppSettings, resultPanel clEmuBusy, progressPanel clEraser and contentPanel
    // clLocationSettings, so go by these assignments when picking the view to show or hide.
    this.settingsPanel = clAppInitEnd;
    this.emptyPanel = clAppSettings;
    this.resultPanel = clEmuBusy;
    this.selectPanel = clEmuSelected;
    this.progressPanel = clEraser;
    this.flashingPanel = clFlashing;
    this.contentPanel = clLocationSettings;
    this.progressBar = progressLoadBar;
    // Both fields hold the same included binding, so either name reaches the same views.
    this.emulatorSearchList = emulatorSearch;
    this.emulatorSearch = emulatorSearch;
    // The text fields also go by assignment: versionText is tvFw, dismissButton is the TextView
    // tvQuit and emailText is tvUserName.
    this.coinsText = tvCoins;
    this.versionText = tvFw;
    this.dismissButton = tvQuit;
    this.serialNumberText = tvSn;
    this.statusText = tvStatusWork;
    this.updatedText = tvTimeSt;
    this.emailText = tvUserName;
    this.balanceText = txtBalance;
  }

  @NonNull
  public static BaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root comes back detached for the
    // caller to add, and a null binding component, which leaves the default in place.
    return ViewDataBinding.<BaseBinding>inflateInternal(inflater, R.layout.activity_main, null, false, null);
  }
}

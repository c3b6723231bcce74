/*
 * Holds typed references to the views of activity_main, each looked up once by id when the binding
 * is made, so callers reach fields such as phoneInput or resultText without their own
 * findViewById. inflate builds the layout without a parent and wraps it. bind wraps a view tree
 * that already exists. getRoot returns the ScrollView in which every field was found.
 */
package com.example.graverholtprisberegner.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.example.graverholtprisberegner.R;

/** The view binding of layout activity_main, as the view-binding generator makes it. */
public final class ActivityMainBinding {
  private final ScrollView rootView;
  public final EditText addressInput;
  public final Button calculateButton;
  public final Spinner categorySpinner;
  public final CheckBox consentCheckbox;
  public final CheckBox contactMeCheckbox;
  public final EditText emailInput;
  public final Button feedbackButton;
  public final RecyclerView imageRecyclerView;
  public final EditText nameInput;
  public final EditText phoneInput;
  public final EditText remarksInput;
  public final TextView resultText;
  public final Button sendEmailButton;
  public final CheckBox sendEmailCheckbox;
  public final TextView showImagesLink;
  public final LinearLayout standardInputsLayout;
  public final EditText startDateInput;
  public final Button uploadImageButton;
  public final LinearLayout wallsContainer;

  /**
   * Private, so instances come only from inflate or bind. findViewById gives null for an id the
   * layout lacks, and that field would then be null.
   */
  private ActivityMainBinding(ScrollView rootView) {
    this.rootView = rootView;
    addressInput = rootView.findViewById(R.id.addressInput);
    calculateButton = rootView.findViewById(R.id.calculateButton);
    categorySpinner = rootView.findViewById(R.id.categorySpinner);
    consentCheckbox = rootView.findViewById(R.id.consentCheckbox);
    contactMeCheckbox = rootView.findViewById(R.id.contactMeCheckbox);
    emailInput = rootView.findViewById(R.id.emailInput);
    feedbackButton = rootView.findViewById(R.id.feedbackButton);
    imageRecyclerView = rootView.findViewById(R.id.imageRecyclerView);
    nameInput = rootView.findViewById(R.id.nameInput);
    phoneInput = rootView.findViewById(R.id.phoneInput);
    remarksInput = rootView.findViewById(R.id.remarksInput);
    resultText = rootView.findViewById(R.id.resultText);
    sendEmailButton = rootView.findViewById(R.id.sendEmailButton);
    sendEmailCheckbox = rootView.findViewById(R.id.sendEmailCheckbox);
    showImagesLink = rootView.findViewById(R.id.showImagesLink);
    standardInputsLayout = rootView.findViewById(R.id.standardInputsLayout);
    startDateInput = rootView.findViewById(R.id.startDateInput);
    uploadImageButton = rootView.findViewById(R.id.uploadImageButton);
    wallsContainer = rootView.findViewById(R.id.wallsContainer);
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    // With a null parent the root's own layout params from the XML have nothing to resolve
    // against, and the view stays unattached until the caller adds it somewhere.
    return bind(inflater.inflate(R.layout.activity_main, null, false));
  }

  public static ActivityMainBinding bind(View rootView) {
    // The cast throws ClassCastException for any root view that is not a ScrollView.
    return new ActivityMainBinding((ScrollView) rootView);
  }
}

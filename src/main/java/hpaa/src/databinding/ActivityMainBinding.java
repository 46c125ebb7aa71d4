/*
 * Connects the activity_main layout's ConstraintLayout root and its sample_text TextView into one
 * object. inflate loads the layout without attaching it, attaches it only when asked, and then
 * hands the root to bind. bind looks up the child view and throws a NullPointerException naming
 * the resource when it is absent.
 */
package hpaa.src.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import hpaa.src.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sampleText;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull TextView sampleText) {
    this.rootView = rootView;
    this.sampleText = sampleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view by hand, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup break out to the exception path below instead of
    // returning.
    missingId: {
      id = R.id.sample_text;
      TextView sampleText = ViewBindings.findChildViewById(rootView, id);
      if (sampleText == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout, otherwise a
      // ClassCastException is thrown.
      return new ActivityMainBinding((ConstraintLayout) rootView, sampleText);
    }
    // Turns the numeric id into its resource name so the error message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Assembles a dialog from one shared layout that holds an icon, a message, two buttons and a
 * custom panel. Each setter writes straight into the inflated views and returns the builder for
 * chaining. The constructor inflates the layout and creates the Dialog up front, so setters may be
 * called in any order before show(). show() decides which parts are visible, installs the layout
 * and displays it. Both button wrappers dismiss that same dialog before notifying the caller's
 * listener.
 */
package cn.lormedex.feizao.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gj.basemodule.R;

/**
 * 构建Dialog的Builder
 */
public class DialogBuilder {
  private Context context;
  private Dialog dialog;
  /**
   * Set by either addCustomView method. It makes show() hide the message area in favor of the
   * custom panel.
   */
  private boolean hasCustomView;
  private View rootView;
  private ImageView iconView;
  private TextView messageView;
  private Button positiveButton;
  private Button negativeButton;

  public DialogBuilder(Context context) {
    this.context = context;
    rootView = View.inflate(context, R.layout.a_common_qustom_dialog_layout, null);
    messageView = (TextView) rootView.findViewById(R.id.message);
    iconView = (ImageView) rootView.findViewById(R.id.icon);
    positiveButton = (Button) rootView.findViewById(R.id.positive);
    negativeButton = (Button) rootView.findViewById(R.id.negative);
    dialog = new Dialog(context, R.style.base_dialog);
  }

  public DialogBuilder setMessageResId(int messageResId) {
    messageView.setText(messageResId);
    return this;
  }

  public DialogBuilder setMessage(CharSequence message) {
    messageView.setText(message);
    return this;
  }

  public DialogBuilder setIconResId(int resId) {
    iconView.setImageResource(resId);
    return this;
  }

  public DialogBuilder setIconDrawable(Drawable drawable) {
    iconView.setImageDrawable(drawable);
    return this;
  }

  /**
   * The listener is wrapped so that a tap dismisses first and then reports BUTTON_POSITIVE; a null
   * listener just dismisses.
   */
  public DialogBuilder setPositiveButton(int positiveButtonResId, DialogInterface.OnClickListener listener) {
    positiveButton.setText(positiveButtonResId);
    positiveButton.setOnClickListener(new PositiveClickListener(listener));
    return this;
  }

  public DialogBuilder setPositiveButtonText(CharSequence positiveButtonText, DialogInterface.OnClickListener listener) {
    positiveButton.setText(positiveButtonText);
    positiveButton.setOnClickListener(new PositiveClickListener(listener));
    return this;
  }

  public DialogBuilder setNegativeButton(int negativeButtonResId, DialogInterface.OnClickListener listener) {
    negativeButton.setText(negativeButtonResId);
    negativeButton.setOnClickListener(new NegativeClickListener(listener));
    return this;
  }

  public DialogBuilder setNegativeButtonText(CharSequence negativeButtonText, DialogInterface.OnClickListener listener) {
    negativeButton.setText(negativeButtonText);
    negativeButton.setOnClickListener(new NegativeClickListener(listener));
    return this;
  }

  /**
   * Inflates with the passed context rather than the stored one. Repeated calls stack views in the
   * same FrameLayout.
   */
  public DialogBuilder addCustomViewFromRes(int resId, Context context) {
    View view = View.inflate(context, resId, null);
    FrameLayout customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
    customPanel.addView(view);
    hasCustomView = true;
    return this;
  }

  public DialogBuilder addCustomView(View view) {
    FrameLayout customPanel = (FrameLayout) rootView.findViewById(R.id.customPanel);
    customPanel.addView(view);
    hasCustomView = true;
    return this;
  }

  public Dialog show() {
    // A button is made visible only when it has text, so a button never given a label keeps the
    // visibility the layout defines.
    if (!TextUtils.isEmpty(positiveButton.getText())) {
      positiveButton.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(negativeButton.getText())) {
      negativeButton.setVisibility(View.VISIBLE);
    }
    // contentPanel is hidden whenever any custom view was added, so a message or icon set earlier
    // is not shown.
    if (hasCustomView) {
      View customPanel = rootView.findViewById(R.id.customPanel);
      customPanel.setVisibility(View.VISIBLE);
      View contentPanel = rootView.findViewById(R.id.contentPanel);
      contentPanel.setVisibility(View.GONE);
    }
    dialog.setContentView(rootView);
    dialog.show();
    return dialog;
  }

  private class NegativeClickListener implements View.OnClickListener {
    private DialogInterface.OnClickListener listener;

    public NegativeClickListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      // Dismiss runs before the listener, so the listener receives an already-dismissed dialog
      // with BUTTON_NEGATIVE as the which argument.
      if (dialog != null) {
        dialog.dismiss();
      }
      if (listener != null) {
        listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
      }
    }
  }

  private class PositiveClickListener implements View.OnClickListener {
    private DialogInterface.OnClickListener listener;

    public PositiveClickListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
    }

    @Override
    public void onClick(View v) {
      if (dialog != null) {
        dialog.dismiss();
      }
      if (listener != null) {
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
      }
    }
  }
}

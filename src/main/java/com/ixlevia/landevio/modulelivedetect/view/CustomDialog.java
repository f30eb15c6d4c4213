/*
 * Builder collects a title, a message and an optional positive button, then create assembles them
 * into a vertical LinearLayout. The layout holds a centred 18sp title, the message padded above
 * and below, and a button only when positive text was set. The click handler reads
 * positiveListener from the Builder when clicked, so a later setPositiveButton on the same Builder
 * changes it for a dialog already created.
 */
package com.ixlevia.landevio.modulelivedetect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Message dialog of the module: title, message and one positive button, built in code so that it
 * needs no layout of the app that bundles the module.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/** The listener runs with BUTTON_POSITIVE, then the dialog closes. */
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public CustomDialog create() {
			// final lets the click handler reach the dialog to pass it on and dismiss it.
			final CustomDialog dialog = new CustomDialog(context);
			// The window feature has to be requested before setContentView, or Android throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The padding is 16 dp, e.g. 48 px at density 3.
			int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setPadding(pad, pad, pad, pad);

			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setGravity(Gravity.CENTER);
			layout.addView(titleView);

			TextView messageView = new TextView(context);
			messageView.setText(message);
			messageView.setPadding(0, pad, 0, pad);
			layout.addView(messageView);

			// Without a positive text there is no button, and the dialog can only be cancelled.
			if (positiveText != null) {
				Button button = new Button(context);
				button.setText(positiveText);
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null listener still closes the dialog.
						if (positiveListener != null) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
						dialog.dismiss();
					}
				});
				layout.addView(button);
			}
			dialog.setContentView(layout);
			return dialog;
		}
	}
}

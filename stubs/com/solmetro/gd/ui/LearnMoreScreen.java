package com.solmetro.gd.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmetro.gd.utils.Localizer;

/**
 * Stand-in for the GD SDK's Learn More screen: the title and message of LearnMoreContent, and a
 * button that closes it.
 */
final class LearnMoreScreen extends LinearLayout {
	LearnMoreScreen(final Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		final int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);

		final LearnMoreContent content = LearnMoreContent.getInstance();
		final TextView titleView = new TextView(context);
		titleView.setText(content.getTitle());
		titleView.setTextSize(20);
		titleView.setTextColor(Color.BLACK);
		addView(titleView);

		final TextView messageView = new TextView(context);
		messageView.setText(content.getMessage());
		messageView.setTextColor(Color.BLACK);
		addView(messageView);

		final Button closeButton = new Button(context);
		closeButton.setText(Localizer.localize("Close"));
		closeButton.setOnClickListener(new LearnMoreCloseListener(this));
		addView(closeButton);
	}
}

package com.elrolia.emoji.keyboard.ui;

import android.appwidget.AppWidgetProvider;

/**
 * Implementation of App Widget functionality.
 */
public class AboutUsWidget extends AppWidgetProvider {
}

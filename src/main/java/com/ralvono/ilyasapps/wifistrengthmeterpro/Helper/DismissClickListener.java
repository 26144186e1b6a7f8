/*
 * Dialog button listener that dismisses the clicked dialog, whichever button was pressed. It logs
 * any exception from the dismissal through AppLog rather than letting it escape.
 */
package com.ralvono.ilyasapps.wifistrengthmeterpro.Helper;

import android.app.AlertDialog;
import android.content.DialogInterface;

final public class DismissClickListener implements DialogInterface.OnClickListener {
            final AlertDialog.Builder builder;
            public DismissClickListener(AlertDialog.Builder builder)
            {
                this.builder = builder;
            }

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    AppLog.logException(" Helper : showMessageDialog -  ", ex);
                }

            }
        }

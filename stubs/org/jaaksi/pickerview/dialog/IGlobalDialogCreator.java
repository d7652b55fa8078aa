// Stand-in for the pickerview fork's IGlobalDialogCreator: makes the dialog of every new picker.
package org.jaaksi.pickerview.dialog;

import android.content.Context;

public interface IGlobalDialogCreator {
    IPickerDialog create(Context context);
}

// Stand-in for the pickerview fork's IPickerDialog: the dialog that hosts a picker. onCreate gets the
// picker once (add picker.view() to the dialog; call picker.onConfirm() from its confirm button);
// showDialog shows it.
package org.jaaksi.pickerview.dialog;

import org.jaaksi.pickerview.picker.BasePicker;

public interface IPickerDialog {
    void onCreate(BasePicker picker);

    void showDialog();
}

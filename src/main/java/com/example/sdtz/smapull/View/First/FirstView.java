/*
 * Callbacks through which a presenter delivers the address list with the index to show, or an
 * error message.
 */
package com.example.sdtz.smapull.View.First;

import com.example.sdtz.smapull.Enty.Address;

import java.util.List;

public interface FirstView {
    void showAddress(List<Address> addresses, int position);

    void onError(String error_msg);
}

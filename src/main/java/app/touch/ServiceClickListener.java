/*
 * Asks the service to hide its popup when the view it is attached to is clicked.
 */
package app.touch;

import android.view.View;

import com.dornerio.assistivetouch.service.TouchService;

public class ServiceClickListener implements View.OnClickListener {

    public final TouchService service;

    public ServiceClickListener(TouchService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.hidePopup();
    }

}

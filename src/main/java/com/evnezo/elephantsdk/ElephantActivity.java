/*
 * Shows a short toast at startup and tells the Unity object "Elephant" whether the permission
 * request with code 0x70 was granted or denied; results for other codes get no handling beyond the
 * base class.
 */
package com.evnezo.elephantsdk;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class ElephantActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the toast is requested before the base activity's own
        // setup.
        _showModYoloToast();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode){
            case 0x70:
                // An empty result array, as on a cancelled request, counts as denied; only the
                // first permission's result is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    UnityPlayer.UnitySendMessage("Elephant", "ReceiveNotificationPermission", "granted");
                }else {
                    UnityPlayer.UnitySendMessage("Elephant", "ReceiveNotificationPermission", "denied");
                }
                break;
            default:
                break;
        }
    }

    public void _showModYoloToast() {
        Toast.makeText(this, "apkmirror.example", Toast.LENGTH_SHORT).show();
    }
}

// Stand-in for the Unicom billing SDK's Application, which UniWoApplicationAgent loads by name.
package com.unicom.dcLoader;

import android.app.Application;

public class UnicomApplication extends Application
{
}

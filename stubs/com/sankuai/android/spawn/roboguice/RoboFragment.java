// Stand-in for the spawn library's injecting fragment (not among the sources): nothing is injected
// here, so it is a plain support Fragment.
package com.sankuai.android.spawn.roboguice;

import android.support.v4.app.Fragment;

public class RoboFragment extends Fragment {
}

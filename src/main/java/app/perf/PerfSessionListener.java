/*
 * A single-method callback interface that hands implementers a Firebase Performance PerfSession
 * object.
 */
package app.perf;

import com.google.firebase.perf.session.PerfSession;

public interface PerfSessionListener {
    void onPerfSessionChanged(PerfSession perfSession);
}

// Stand-in for Firebase Performance's PerfSession (com.google.firebase:firebase-perf, not served):
// only the type, which app.perf.PerfSessionListener names.
package com.google.firebase.perf.session;

public class PerfSession {
}

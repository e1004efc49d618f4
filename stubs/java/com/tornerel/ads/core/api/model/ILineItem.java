// Stand-in for the closed ad-mediation SDK's ILineItem (com.tornerel, renamed): only the member
// LogMessages calls.
package com.tornerel.ads.core.api.model;

public interface ILineItem {
    String getName();
}

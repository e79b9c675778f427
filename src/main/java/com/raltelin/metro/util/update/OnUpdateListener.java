package com.raltelin.metro.util.update;

import com.raltelin.metro.entry.VersionRs;

/**
 * Told when a newer app version is offered.
 */
public interface OnUpdateListener {
    void onUpdate(VersionRs.VersionData versionData);
}

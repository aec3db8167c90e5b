// Stand-in for the content engine's Java API.
package com.fentanix.api.constants;

public enum RefreshMode {
    REFRESH
}

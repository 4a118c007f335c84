/*
 * Unchecked error for permissions missing from the manifest; a null message means none are
 * registered.
 */
package com.kk.common.permission;

public class ManifestRegisterException extends RuntimeException {

    ManifestRegisterException(String message) {
        super(message == null ? "No permissions are registered in the manifest file" : message + ": Permissions are not registered in the manifest file");
    }
}

/*
 * Declares only a public static instance field, with no methods or other state.
 */
package com.calvevia.sdk.role;

/**
 * 角色上报
 */
public class RoleUploader {
    public static RoleUploader instance;
}

/*
 * Has no fields, so Gson puts nothing into the users_in_photo entries.
 */
package com.torleno.instastorage.service.response;

public class UserPhoto {
}

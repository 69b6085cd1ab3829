/*
 * Holds the numeric status code read from an answer's status block.
 */
package com.torleno.instastorage.service.response;

/**
 * Status block of an answer.
 */
public class Meta {
    public int code;
}

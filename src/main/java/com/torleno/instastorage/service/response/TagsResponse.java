/*
 * Root Gson target for every reply parsed by GetJsonData: the data items, pagination and meta.
 */
package com.torleno.instastorage.service.response;

public class TagsResponse {
    public Data[] data;

    public Pagination pagination;

    public Meta meta;
}

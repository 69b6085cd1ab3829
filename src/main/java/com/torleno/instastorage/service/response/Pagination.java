/*
 * Paging cursors, a deprecation warning and the next page URL from a reply, all kept as strings.
 */
package com.torleno.instastorage.service.response;

public class Pagination {
    public String next_max_tag_id;

    public String deprecation_warning;

    public String next_min_id;

    public String next_max_id;

    public String min_tag_id;

    public String next_url;
}

/*
 * Builds a GET request for the programs of one category; the typed base parses the reply into
 * NLSCategoryProgramsResponse. The path is /category, with the SEO name appended when one is set.
 * getDefaultParams turns the id, paging and sort fields into query parameters and leaves out any
 * field that is unset.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.services.response.NLSCategoryProgramsResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Programs Within a category service request.
 *
 */
public class CategoryProgramsRequest extends TypedApiRequest<NLSCategoryProgramsResponse> {

    private String categoryId;
    /**
     * Page size for paging, eg.ps=2
     */
    private int pageSize = Integer.MIN_VALUE;
    /**
     * Page number for paging, eg.pn=2
     */
    private int pageNumber = Integer.MIN_VALUE;
    /**
     * Sort order, sent as sort
     */
    private String sort;
    private String seoName;


    /**
     * Constructs a new {@code CategoryProgramsRequest} with the parameter {@code categoryId}.
     *
     * @param categoryId category's Id
     */
    public CategoryProgramsRequest(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Set the Page number for paging, eg.pn=2
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }


    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> map = new HashMap<String, String>();
        // A null or empty id is omitted rather than sent blank.
        if(!TextUtils.isEmpty(this.categoryId)){
            map.put("id", this.categoryId);
        }
        // Integer.MIN_VALUE marks the value as unset, and zero or any negative value is also left
        // out. A page size of 20 sends ps=20.
        if(pageSize > 0){
            map.put("ps", String.valueOf(this.pageSize));
        }
        if(pageNumber > 0){
            // Same rule as ps: setPageNumber(2) sends pn=2, while setPageNumber(0) sends nothing.
            map.put("pn", String.valueOf(this.pageNumber));
        }
        if(!TextUtils.isEmpty(this.sort)){
            map.put("sort", this.sort);
        }
        return map;
    }

    @Override
    public String getCode() {
        return "70006";
    }

    @Override
    public String getMethodName() {
        if(!TextUtils.isEmpty(this.seoName)){
            // A seoName of "soccer" gives the path /category/soccer.
            return "/category/"+this.seoName;
        }
        return "/category";
    }


    @Override
    public Class<NLSCategoryProgramsResponse> getResponseClass() {
        return NLSCategoryProgramsResponse.class;
    }

    @Override
    public String toString() {
        return "NLSCategoryProgramsRequest" + "{" +
                "id='" + categoryId + '\'' +
                ", ps=" + pageSize +
                ", pn=" + pageNumber +
                ", sort='" + sort + '\'' +
                ", seoName='" + seoName + '\'' +
                '}';
    }
}

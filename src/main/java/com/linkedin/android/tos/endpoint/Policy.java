/*
 * Parses a terms-of-service policy JSON response into a display flag, a member URN and an optional
 * effective date, which the getters expose. Call parse first; before that the getters return
 * false, null and "0/0/0". A result code other than 200 throws ServerResponseException, and a
 * missing required key throws JSONException.
 */
package com.linkedin.android.tos.endpoint;

import com.linkedin.android.tos.ServerResponseException;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Policy {

    private boolean display = false;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private Date effectiveDate = null;
    private String memberUrn = null;

    public void parse(String content) throws ServerResponseException, JSONException {
        JSONObject jsonObject = new JSONObject(content);

        // todo: check key exists?
        JSONObject jsonResult = jsonObject.getJSONObject("result");
        int serverResponseCode = jsonResult.getInt("responseCode");

        // The code comes from result.responseCode in the body; any value but 200 stops parsing
        // before any field changes.
        if (serverResponseCode != 200) {
            throw new ServerResponseException("error server response code:" + serverResponseCode);
        }

        JSONObject jsonContent = jsonObject.getJSONObject("content");
        JSONObject jsonTos = jsonContent.getJSONObject("TERMS_AND_CONDITIONS");
        // A missing display key counts as false.
        display = jsonTos.optBoolean("display", false);

        // todo: check key exists?
        JSONObject jsonPolicyAcceptKey = jsonTos.getJSONObject("policyAcceptanceKey");
        String member = jsonPolicyAcceptKey.getString("member");
        this.memberUrn = member;

        // effectiveDate is optional in the response
        JSONObject jEffectiveDate = jsonTos.optJSONObject("effectiveDate");
        // Without effectiveDate, the date fields keep their earlier values, which are 0s and a
        // null date on a fresh object.
        if (jEffectiveDate != null) {
            this.year = jEffectiveDate.optInt("year");
            this.month = jEffectiveDate.optInt("month");
            this.day = jEffectiveDate.optInt("day");

            this.effectiveDate = toDate(day, month, year);
        }
    }

    public boolean isDisplay() {
        return display;
    }

    public boolean isMemberSet() {
        return memberUrn != null && !memberUrn.equalsIgnoreCase("urn:li:member:0");
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }

    public String getEffectiveDateString() {
        return year + "/" + month + "/" + day;
    }

    private Date toDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, so month 3 from the response becomes index 2 (March); the
        // time of day stays at the current time.
        calendar.set(year, month-1 , day);
        return calendar.getTime();
    }
}

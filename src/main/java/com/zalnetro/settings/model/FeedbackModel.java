/*
 * Adds no fields to BaseResponse, so a feedback reply has only its base fields.
 */
package com.zalnetro.settings.model;

import com.zalnetro.base.BaseResponse;

public class FeedbackModel extends BaseResponse {
}

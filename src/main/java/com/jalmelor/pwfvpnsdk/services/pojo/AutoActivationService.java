package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * An automatic activation option. PwfAPIService stores the list the app sets and returns it as
 * stored.
 */
public class AutoActivationService {
}

package com.fp2.librarydomain.Utilites;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the device's postal code from a cached last-known fix plus a Geocoder lookup. It never
 * requests a fresh location.
 */
public class Locator {

    private static final String TAG = "myfp";

    public String getZipCode( Context context ) {
        LocationManager locationService = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
        // Only enabled providers are returned, so an empty list means every provider is switched
        // off.
        List<String> providerList = locationService.getProviders( true );

        if ( providerList.isEmpty() ) {
            Log.e( TAG, "No location providers available." );
            return null;
        }

        // get last known location
        Location lastLocation = locationService.getLastKnownLocation( providerList.get( 0 ) );
        Location savedLocation = null;                                                         // intialize Location

        // Providers are tried from the end of the list, and the first non-null fix wins, so later
        // providers take precedence.
        for ( int provider = providerList.size() - 1; provider >= 0; provider-- ) {            // get saved location, last provider first
            lastLocation = locationService.getLastKnownLocation( providerList.get( provider ) ); // try provider
            if ( lastLocation != null ) {                                                      // if successful, break from loop
                savedLocation = lastLocation;
                break;
            }
        }

        // Both values stay 0.0 when no provider had a cached fix, and that point is still passed
        // to the geocoder.
        double[] coords = new double[2];                          // get latitude and longitude
        if ( savedLocation != null ) {
            coords[ 0 ] = savedLocation.getLatitude();
            coords[ 1 ] = savedLocation.getLongitude();
        }

        Geocoder geocoder = new Geocoder( context, Locale.getDefault() ); // geocoder to use to find postal code
        List<Address> addressList = null;                    // initialize empty address list
        try {
            // At most one address is requested, so the loop below sees zero or one entry.
            addressList = geocoder.getFromLocation( coords[ 0 ], coords[ 1 ], 1 ); // assign address list from latitude, longitude
        } catch ( IOException ex ) {                          // if exception is thrown, log it
            Log.e( TAG, "IOException when trying to get zip code." );
        }

        // get first address with nonempty zipCode
        if ( addressList != null && !addressList.isEmpty() ) {
            for ( Address address : addressList ) {
                String zipCode = address.getPostalCode();
                // Addresses without a postal code are skipped. A null result means nothing usable
                // was found.
                if ( zipCode != null ) {
                    Log.i( TAG, String.format( "Found zipCode %s", zipCode ) );
                    return zipCode;
                }
            }
        }

        Log.e( TAG, "Couldn't find a zipCode" );
        return null;
    }

}

/*
 * Binds Android views to a VpnPresenter. The bind methods register VpnCallbacks through
 * addCallback, which restyle their view when the presenter reports a VPN state change
 * (onVpnStateUpdate) or a per-service state being put or removed (onPut, onRemove). Buttons and
 * checkboxes also send user actions back through triggerInvoke and setService. The callbacks hold
 * the views passed in, and each call adds another callback, so binding one view twice registers
 * two listeners.
 */
package com.fp2.librarydomain.ui.io;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fp2.librarydomain.Command.WebSafeVpn;
import com.fp2.librarydomain.Utilites.ResourcesUtils;
import com.fp2.librarydomain.ui.presenter.VpnPresenter;
import com.telvelix.myfreedompop.R;

import java.util.ArrayList;
import java.util.List;

public class VpnPresenterIO extends VpnPresenter {

	public VpnPresenterIO( ResourcesUtils resource ) {
		super( resource );
	}

		/**
		 * Selects which text vpnStateText keeps updated: the state label, or the sentence
		 * reporting activation and enabled features.
		 */
		public static enum VpnSpecial {
		VpnState,
		VpnServiceReporting,
	}

	// used to automate setting checked if you're enabled or requested
	boolean shouldBeChecked( State state ) {
		// REQUESTED and ENABLED both show as checked; with two booleans the non-short-circuit |
		// gives the same result as ||.
		return ( state == State.REQUESTED | state == State.ENABLED );
	}

	public void serviceBindVpnLayout( final LinearLayout linearLayout, final WebSafeVpn.Services service ) {
		// Greys out and disables the layout while the VPN is ACTIVATED and restores it on
		// DEACTIVATED; other states leave it as it was.
		addCallback( new VpnPresenter.VpnCallbacks() {

			@Override
			public void onVpnStateUpdate( VpnState state ) {
				if ( state == VpnState.ACTIVATED ) {
					linearLayout.setEnabled( false );
					linearLayout.setAlpha( 0.2f );
				}
				if ( state == VpnState.DEACTIVATED ) {
					linearLayout.setEnabled( true );
					linearLayout.setAlpha( 1f );
				}
				super.onVpnStateUpdate( state );
			}

		} );

	}

	public void vpnStateText( final TextView textView, final VpnSpecial special ) {
		// Any other value of special registers nothing, so the text view is never updated.
		if ( special == VpnSpecial.VpnState ) {
			addCallback( new VpnPresenter.VpnCallbacks() {

				@Override
				public void onVpnStateUpdate( VpnState state ) {
					// Each state sets an upper-cased label and a colour: orange while activating,
					// green when activated, red for the rest; UNKNOWN leaves the text unchanged.
					if ( state == VpnState.ACTIVATING ) {
						textView.setText( getResource().getString( R.string.activating ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_orange ) );
					}
					if ( state == VpnState.ACTIVATED ) {
						textView.setText( getResource().getString( R.string.activated ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_green ) );
					}
					if ( state == VpnState.NEEDS_PERMISSIONS ) {
						textView.setText( getResource().getString( R.string.need_permissions ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_red ) );
					}
					if ( state == VpnState.DEACTIVATED ) {
						textView.setText( getResource().getString( R.string.deactivated ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_red ) );
					}
					if ( state == VpnState.DISCONNECTED ) {
						textView.setText( getResource().getString( R.string.disconnected ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_red ) );
					}

					if ( state == VpnState.TERMINATED ) {
						textView.setText( getResource().getString( R.string.terminated ).toUpperCase() );
						textView.setTextColor( getResource().getColor( R.color.fp_red ) );
					}
					super.onVpnStateUpdate( state );
				}

			} );
		} else if ( special == VpnSpecial.VpnServiceReporting ) {

			addCallback( new VpnPresenter.VpnCallbacks() {

				// Default Deactivated
				private String myResult = getResource().getString( R.string.vpn_activation_phrase );
				private String myFeatures = getResource().getString( R.string.vpn_activation_phrase );

				private void updateText() {
					// myResult is the format string and myFeatures fills its placeholder, so a
					// phrase with one %s and features " X and Y" shows the phrase with " X and Y"
					// inserted, followed by a period.
					String TextToDisplay = String.format( myResult, myFeatures ) + ".";
					textView.setText( TextToDisplay );
				}

				@Override
				public void onVpnStateUpdate( VpnState state ) {
					// UNKNOWN, DEACTIVATED and DISCONNECTED pick the activation phrase, and
					// ACTIVATING and ACTIVATED pick the deactivation phrase; other states keep the
					// previous phrase but still redraw.
					if ( state == VpnState.UNKNOWN || state == VpnState.DEACTIVATED || state == VpnState.DISCONNECTED ) {
						myResult = getResource().getString( R.string.vpn_activation_phrase );
					}

					if ( state == VpnState.ACTIVATING || state == VpnState.ACTIVATED ) {
						myResult = getResource().getString( R.string.vpn_deactivation_phrase );
					}
					updateText();
				}

				@Override
				public void onPut( WebSafeVpn.Services service, ObservableVpnState state ) {
					// Ignores which service changed and rebuilds the feature text from the three
					// sub-services each time; only_activation stays when none is positive.
					myFeatures = getResource().getString( R.string.only_activation );

					List<String> list = new ArrayList<>( 3 );

					if ( isPositive( WebSafeVpn.Services.PARENTAL_CONTROL ) ) {
						list.add( getResource().getString( R.string.pc_activation ) );
					}
					if ( isPositive( WebSafeVpn.Services.DATA_COMPRESSION ) ) {
						list.add( getResource().getString( R.string.dc_activation ) );
					}
					if ( isPositive( WebSafeVpn.Services.AD_BLOCKING ) ) {
						list.add( getResource().getString( R.string.ab_activation ) );
					}

					StringBuilder stringBuilder = new StringBuilder();
					// Each entry gets a leading space, entries before the last two get a trailing
					// comma, and with two or more entries the and string precedes the last. For X
					// and Y this builds a space, X, a space, the and string, a space and Y.
					for ( int i = 0; i < list.size(); i++ ) {
						stringBuilder.append( " " );
						if ( list.size() > 1 && i == list.size() - 1 ) {
							stringBuilder.append( getResource().getString( R.string.and ) + " " );
							stringBuilder.append( list.get( i ) );
						} else {
							stringBuilder.append( list.get( i ) );
							if ( list.size() > 2 && i < ( list.size() - 2 ) ) {
								stringBuilder.append( ", " );
							}
						}
					}
					
					if( list.size() > 0 )
					{
						myFeatures = stringBuilder.toString();
					}
					
					updateText();
				}
			} );
		}
	}

	/**
	 * Clicks call triggerInvoke, and a state callback shows only the button that applies to the
	 * current state; Invoker values other than ActivateVPN and DeactivateVPN do nothing.
	 */
	public void serviceActivatorButton( final Button button, Invoker invoker ) {
		if ( invoker == Invoker.ActivateVPN ) {
			button.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					VpnPresenterIO.this.triggerInvoke( Invoker.ActivateVPN );
					// After requesting activation, it also calls initActivationSuccessful from the
					// base class.
					initActivationSuccessful();
				}
			} );

			addCallback( new VpnCallbacks() {
				public void onVpnStateUpdate( VpnState state ) {
					// The activate button is visible and enabled for UNKNOWN, DEACTIVATED and
					// TERMINATED and hidden while ACTIVATING or ACTIVATED; NEEDS_PERMISSIONS and
					// DISCONNECTED leave it as it was.
					switch ( state ) {
						case UNKNOWN:
							button.setEnabled( true );
							button.setVisibility( View.VISIBLE );
							break;
						case ACTIVATING:
						case ACTIVATED:
							button.setEnabled( false );
							button.setVisibility( View.GONE );
							break;
						case DEACTIVATED:
						case TERMINATED:
							button.setEnabled( true );
							button.setVisibility( View.VISIBLE );
							break;
					}
				}

			} );
		}

		if ( invoker == Invoker.DeactivateVPN ) {
			button.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					VpnPresenterIO.this.triggerInvoke( Invoker.DeactivateVPN );
				}
			} );

			addCallback( new VpnCallbacks() {
				public void onVpnStateUpdate( VpnState state ) {
					// Mirrors the activate button: it is shown only while ACTIVATING or ACTIVATED,
					// and NEEDS_PERMISSIONS and DISCONNECTED leave it unchanged.
					switch ( state ) {
						case UNKNOWN:
							button.setEnabled( false );
							button.setVisibility( View.GONE );
							break;
						case ACTIVATING:
						case ACTIVATED:
							button.setEnabled( true );
							button.setVisibility( View.VISIBLE );
							break;
						case DEACTIVATED:
						case TERMINATED:
							button.setEnabled( false );
							button.setVisibility( View.GONE );
							break;
					}
				}

			} );
		}
	}

	// callback to automate appearing
	public void servicesBindView( final View view, final WebSafeVpn.Services service ) {
		// Shows and enables the view only when its own service's state passes shouldAppear;
		// updates for other services are ignored.
		addCallback( new VpnPresenter.VpnCallbacks() {
			@Override
			public void onPut( WebSafeVpn.Services updatedService, ObservableVpnState state ) {
				if ( service == updatedService ) {
					int visibility = ( shouldAppear( state.get() ) ) ? View.VISIBLE : View.GONE;
					view.setVisibility( visibility );
					view.setEnabled( shouldAppear( state.get() ) );

				}
			}

		} );

	}

	    // callback to automate scrollviews
    public void serviceScrollView(final ScrollView scrollView, final WebSafeVpn.Services service) {
        addCallback(new VpnPresenter.VpnCallbacks() {
            @Override
            public void onPut(WebSafeVpn.Services updatedService, ObservableVpnState state) {
                // Uses the same visibility rule as servicesBindView, but leaves the scroll view's
                // enabled flag alone.
                if (service == updatedService) {
                	int visibility =  ( shouldAppear(state.get()) ) ? View.VISIBLE : View.GONE;
                    scrollView.setVisibility(visibility);
                }
            }

        });
    }
	// for after you've set something to requested, or after a fail, you can check here if you're enabled

	public void servicesBindCheckBox( final CheckBox checkBox, final WebSafeVpn.Services service ) {
		addCallback( new VpnPresenter.VpnCallbacks() {
			@Override
			public void onPut( WebSafeVpn.Services updatedService, ObservableVpnState state ) {
				// A put for this service restores full opacity and sets checked, visibility and
				// enabled from the state; onRemove for it only fades the box to 0.2 alpha.
				if ( service == updatedService ) {
					checkBox.setAlpha( 1f );
					checkBox.setChecked( shouldBeChecked( state.get() ) );
					int visibility = ( shouldAppear( state.get() ) ) ? View.VISIBLE : View.GONE;
					checkBox.setVisibility( visibility );
					checkBox.setEnabled( shouldAppear( state.get() ) );

				}
			}

			@Override
			public void onRemove( WebSafeVpn.Services updatedService ) {
				if ( service == updatedService ) {
					checkBox.setAlpha( 0.2f );
				}
			}
		} );

		// User toggles send REQUESTED or DISABLED to the presenter. setChecked in onPut also fires
		// this listener whenever it flips the box, so a presenter update is sent back through
		// setService, with ENABLED arriving as REQUESTED.
		checkBox.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				VpnPresenterIO.this.setService( service, isChecked ? State.REQUESTED : State.DISABLED );
			}
		} );
	}

	private boolean shouldAppear( VpnPresenter.State state ) {
		// Hidden for NOT_AVAILABLE, UNSUBSCRIBED and UNKNOWN; every other state, including
		// DISABLED and REQUESTED, is shown.
		return ( state != VpnPresenter.State.NOT_AVAILABLE && state != VpnPresenter.State.UNSUBSCRIBED && state != VpnPresenter.State.UNKNOWN );
	}

}

/*
 * Shows up to two transit routes as cards in a list, each with a header for fare, time, stop count
 * and switches above a vertical list of station rows. getView reuses a cached holder, clears the
 * card's station list and calls fillStationList, which rewrites the station ids of some legs from
 * the set and order of line ids in the route, keeps a subset of legs and hands them to
 * addStationViews. addStationViews builds one row per kept leg through createStationView. Each row
 * takes its flag, arrow or walk icon from its position and its neighbours' line ids, its colours
 * from the leg's station ids through AppData, and its direction label from the line's connections
 * and StationRepository. The towardsView field holds the row being built, so setTowardsText only
 * works when called inside createStationView before the next row is inflated.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.data.metro.services.R;

import java.util.ArrayList;

/**
 * Adapter over the routes list; the station rows of each card are rebuilt on every getView call
 * rather than recycled.
 */
public class RouteDetailAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<Route> routes;
	/**
	 * Points at the towards label of the most recently inflated station row, shared between
	 * createStationView and setTowardsText.
	 */
	private TextView towardsView;
	
	/**
	 * The routes list is kept by reference, so changes the caller makes to it appear after
	 * refresh.
	 */
	public RouteDetailAdapter(Context context,ArrayList<Route> routes) {
		this.routes = routes;
		this.context = context;
	}
	
	/**
	 * Builds the row for stations[stationPosition] of route routePosition. The leg list of the
	 * route is scanned for a leg on the same line to choose the direction label. The row's
	 * position in stations then picks the flags and icons, and its station ids pick the colours.
	 * Rows at index 0 and at the last index get the start and end flags, and both need stations to
	 * be non-empty.
	 */
	private View createStationView(int routePosition,int stationPosition,ArrayList<RouteLeg> stations) {
		View stationRow = LayoutInflater.from(context).inflate(R.layout.item_result_station_new, null);
		ImageView arrow = (ImageView) stationRow.findViewById(R.id.arrow);
	    ImageView walk = (ImageView) stationRow.findViewById(R.id.walk);
		ImageView terminal_flag = (ImageView) stationRow.findViewById(R.id.termianl_flag);
        TextView station = (TextView) stationRow.findViewById(R.id.station_name); 
        ImageView arrow_line = (ImageView) stationRow.findViewById(R.id.to_line_color);
        ImageView circle_line = (ImageView) stationRow.findViewById(R.id.from_line_color);
        // Reassigned for every row, so setTowardsText, which writes to this field, labels only the
        // row inflated on this call.
        towardsView = (TextView) stationRow.findViewById(R.id.towards);
        ArrayList<RouteLeg> legs = routes.get(routePosition).getLegs();
        // Stops one short of the end so legs.get(i + 1) exists. A route with a single leg never
        // sets a towards label. The loop has no outer break, so when several legs match this row's
        // line, the last match before the final leg decides the label.
        for(int i=0; i<legs.size()-1; i++) {
        	
        	Line currentLine = legs.get(i).getLine();
        	// Relies on Line.equals to tie the row to a leg of the route; the leg after it gives
        	// the line the traveller changes to.
        	if (currentLine.equals(stations.get(stationPosition).getLine())){
        		
        		Line nextLine = legs.get(i + 1).getLine();
        		String nextNextLine = "";
        		// Stays empty when no leg lies two ahead, so the "921" test below cannot match on
        		// the last two legs.
        		if (i + 2 < legs.size()) {
	        		 nextNextLine = legs.get(i+2).getLine().getLineId();
        	         
        		}
       		    // The connection whose id equals the next leg's line id supplies the towards
       		    // value; the breaks below leave only this k loop.
       		    ArrayList<Connection> connections =  stations.get(stationPosition).getLine().getConnections();
       		    for(int k=0; k<connections.size();k++){
       		    	Connection connection = connections.get(k);
       		    	
       		    	if(connection.getConnection().contentEquals(nextLine.getLineId())) {
	        		   
	        		    // A comma in the towards value marks two directions. Only in that case is
	        		    // connTo indexed at 1 by setTowardsText.
	        		    String[] connTo = connection.getTowards().split(",");
			        	
	        		    // Chooses the case in setTowardsText: 0 and 1 pick one direction, 2 shows
	        		    // both, 3 to 5 pick walking messages, and -1 leaves the inflated text
	        		    // unchanged.
	        		    int typeOfConntection = -1;
	        		    
	        			if(connTo.length > 1) {
	        			
	        				 /******** There are two possible directions in case of bidirectional *******/
	        				 ArrayList<Stop> stops = routes.get(routePosition).getStops();
	        				 
	        				 // With no stop data the direction cannot be told apart, so both names
	        				 // are shown (type 2).
	        				 if (stops != null) {
			        			 
	        					 // One stop applies to the whole route. Both of its ids must parse
	        					 // as integers, or Integer.parseInt throws NumberFormatException
	        					 // out of this method.
	        					 if (stops.size() == 1) {
			        					 
			        					 Stop stop = stops.get(0);
			        						 
			        					 int platform = Integer.parseInt(stop.getFromLineId());
			        						 
			        					 int code = Integer.parseInt(stop.getToLineId());
			        						 
			        					 // Because && binds tighter than ||, platform 18 qualifies
			        					 // on any row, while platform 15 qualifies only on the
			        					 // first row. For example, platform 18 with code 20
			        					 // differs by 2, giving type 1 and connTo[1]. Code 19
			        					 // gives type 0 and connTo[0]. Platform 15 on a later row
			        					 // gives type 2.
			        					 if( ( stationPosition == 0 && platform == 15) || platform == 18) {
			        							
			        						 if(code - platform == 2) {
			        								 
			        							 typeOfConntection = 1;
			        						 }
			        						 else {
			        								 
			        							 typeOfConntection = 0;
			        						 }
			        					 }
			        					 else {
			        						 
			        						 typeOfConntection = 2;
			        					 }
			        						 
	
	        					 } else if (stops.size() == 2) {
			        				 
			        				 // With two stops, the first row reads stops[0] and every
			        				 // later row reads stops[1]; a difference of exactly 2 again
			        				 // selects the second direction.
			        				 Stop stop = stops.get(0);
			        				 
			        				 if (stationPosition != 0) {
			        					 
			        					 stop = stops.get(1);
			        				 }
			        				 
			        				 int platform = Integer.parseInt(stop.getFromLineId());
			        				 int code = Integer.parseInt(stop.getToLineId());
			        					 
			        				 if (code - platform == 2 ){
			        					 
			        					 typeOfConntection = 1;
			
				        			} else {
				        					
				        			    typeOfConntection = 0;
				        			}
	        					  } else {
			        				  
			        				  // Zero or more than two stops leave the label as inflated,
			        				  // since setTowardsText returns on -1.
			        				  typeOfConntection = -1;
			        			  }
	        				 } else {
	        					 
	        					  typeOfConntection = 2;
	        				 }
	        				
	        			} else if((currentLine.getLineId().equals("353") && nextLine.getLineId().equals("1001")) ||
       		    				  (currentLine.getLineId().equals("1001") && nextLine.getLineId().equals("353"))) {
	        				
	    				   typeOfConntection = 3;
	    			    } else if (currentLine.getLineId().equals("909") && nextLine.getLineId().equals("403")) {
	    						    
	    				   typeOfConntection = 5;
	    			    } else if (currentLine.getLineId().equals("403") && nextLine.getLineId().equals("909")) {
	    			    	
	    				   typeOfConntection = 4;
	    			    }	 else if (currentLine.getLineId().equals("349") && nextNextLine.equals("921") && i == 0) {
	        				
	        				// Only on the first leg: the label comes from the end station of
	        				// service "24", and the break skips setTowardsText so this text stays.
	        				towardsView.setText("Towards " + StationRepository.getInstance(context).getLine(StationRepository.getInstance(context).getService("24").getEndStationId()).getName());
	        				break;
	        			} else {
	    				   
	    				   // The whole towards value is used as one line id, and the break skips
	    				   // setTowardsText so the -1 it would receive cannot matter.
	    				   towardsView.setText("Towards " + StationRepository.getInstance(context).getLine(connection.getTowards()).getName());
	    				   break;
	        			}
	        			
	    			    // Reached only from the branches that set a type (0 to 5 or -1); the break
	    			    // then ends the scan of connections for this leg.
	    			    setTowardsText(typeOfConntection,connTo);
			        	break; 
		        	}
     		    }
		    } 
        }
        
        // A single-row list takes only this branch, so it shows the start flag and never the end
        // flag.
        if(stationPosition == 0) {
        	
        	arrow.setVisibility(View.GONE);
        	arrow_line.setVisibility(View.GONE);
    	    terminal_flag.setBackgroundResource(R.drawable.ic_green_flag);
        } else if(stationPosition == stations.size()-1 ) {
        	
        	terminal_flag.setBackgroundResource(R.drawable.ic_red_flag);
        	arrow_line.setVisibility(View.GONE);
    	    arrow.setVisibility(View.GONE);
        } else{
        	
        	// Middle rows have a valid neighbour on each side, so stationPosition - 1 and + 1 are
        	// in range. The neighbours' lines are null-checked, but this row's own line is not.
        	terminal_flag.setVisibility(View.INVISIBLE);
        	
        	boolean isInterchange_19_353 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("353")) {
        		
        			if(stations.get(stationPosition - 1).getLine() != null && stations.get(stationPosition - 1).getLine().getLineId().equals("1001")) {
        				
        				isInterchange_19_353 = true;
        			}  
        	} 
        	
        	boolean isInterchange_353_19 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("1001")) {
        		
        			if(stations.get(stationPosition - 1).getLine() != null && stations.get(stationPosition - 1).getLine().getLineId().equals("353")) {
        				
        				isInterchange_353_19 = true;
        			}  
        	} 
        	
        	boolean isInterchange_1001_19 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("1001")) {
        		
        			if(stations.get(stationPosition + 1).getLine() != null && stations.get(stationPosition + 1).getLine().getLineId().equals("353")) {
        				
        				isInterchange_1001_19 = true;
        			}  
        	}
        	boolean isInterchange_19_1001 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("353")) {
        		
        			if(stations.get(stationPosition + 1).getLine() != null && stations.get(stationPosition + 1).getLine().getLineId().equals("1001")) {
        				
        				isInterchange_19_1001 = true;
        			}  
        	}
        	
        	
        	boolean isInterchange_909_403 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("909")) {
        		
        			if(stations.get(stationPosition - 1).getLine() != null && stations.get(stationPosition - 1).getLine().getLineId().equals("403")) {
        				
        				isInterchange_909_403 = true;
        			}  
        	} 
        	
        	boolean isInterchange_403_909 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("403")) {
        		
        			if(stations.get(stationPosition - 1).getLine() != null && stations.get(stationPosition - 1).getLine().getLineId().equals("909")) {
        				
        				isInterchange_403_909 = true;
        			}  
        	} 
        	boolean isInterchange_909_403_1 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("909")) {
        		
        			if(stations.get(stationPosition + 1).getLine() != null && stations.get(stationPosition + 1).getLine().getLineId().equals("403")) {
        				
        				isInterchange_909_403_1 = true;
        			}  
        	} 
        	boolean isInterchange_403_909_1 = false;
        	if(stations.get(stationPosition).getLine().getLineId().equals("403")) {
        	
        			if(stations.get(stationPosition + 1).getLine() != null && stations.get(stationPosition + 1).getLine().getLineId().equals("909")) {
        				
        				isInterchange_403_909_1 = true;
        			}  
        	} 
        	
        	// A row whose previous row is the other half of a listed pair hides its walk icon and
        	// leaves circle and arrow invisible. A row whose next row completes a pair shows the
        	// walk icon instead of the arrow. Any other row gets circle and arrow. For example,
        	// rows "1001" then "353": the "353" row has a "1001" predecessor, so its icons are
        	// hidden.
        	if((!isInterchange_19_353 && !isInterchange_353_19) && !isInterchange_909_403 && !isInterchange_403_909) {
        		
        		if((isInterchange_19_1001 || isInterchange_1001_19) || isInterchange_909_403_1 || isInterchange_403_909_1) { 
        			walk.setVisibility(View.VISIBLE);
            		circle_line.setVisibility(View.INVISIBLE);
            		arrow.setVisibility(View.GONE);
        		}
        		else {
        			walk.setVisibility(View.GONE);
	            	circle_line.setVisibility(View.VISIBLE);
	            	arrow.setVisibility(View.VISIBLE);
        		}	
        			
        	}
        	else {
        		walk.setVisibility(View.GONE);
            	circle_line.setVisibility(View.INVISIBLE);
            	arrow.setVisibility(View.INVISIBLE);
        	}
        	
       }
		
		// With two ids, the first colours the circle and the second the arrow; any other size uses
		// the first for both. For example, ["20", "24"] gives circle "20" and arrow "24". An empty
		// list throws IndexOutOfBoundsException at get(0) or get(toID).
		ArrayList<String> stationIds = stations.get(stationPosition).getStationIds();
		
		int toID = 0;
		if(stationIds.size() == 2) {
			
			toID = 1;
		}
		String lineID = stationIds.get(toID);
		
		circle_line.setBackgroundResource(AppData.getLineColor(stationIds.get(0)));
       
        // Rows on line "353" take the colour of "19" for both circle and arrow, overriding the
        // station ids.
        if(stations.get(stationPosition).getLine().getLineId().equals("353")){
    	
        	circle_line.setBackgroundResource(AppData.getLineColor("19"));
        	
        	lineID =  "19";
        }
        
        arrow_line.setBackgroundResource(AppData.getLineColor(lineID));
        station.setText(stations.get(stationPosition).getLine().getName());
       
        return stationRow;
	}
	
	/**
	 * Appends rows in the order of stations; the caller clears the layout first, so rows from a
	 * recycled card do not pile up.
	 */
	private void addStationViews(int route,View layout,ArrayList<RouteLeg> stations) {
		LinearLayout list = (LinearLayout) layout;
		for(int i=0; i<stations.size(); i++) {
			View station = createStationView(route,i,stations);
			list.addView(station);
		}
	}
	
	/**
	 * Writes to towardsView, so it must be called while the row being built is the latest one
	 * inflated. Cases 1 and 2 need at least two entries in connection; createStationView reaches
	 * them only after checking connTo.length > 1.
	 */
	private void setTowardsText(int position, String[] connection) {
		 
		 String towardsText = "";
		 switch(position){
		 
		 case 0: 
			 towardsText = "Towards " + StationRepository.getInstance(context).getLine(connection[0]).getName();
			 break;
		 case 1:
			 towardsText = "Towards " + StationRepository.getInstance(context).getLine(connection[1]).getName();
			 break;
		 case 2:
			 
			 // Both direction names are looked up separately and joined with " Or ".
			 towardsText = "Towards " + StationRepository.getInstance(context).getLine(connection[0]).getName() + " Or " + StationRepository.getInstance(context).getLine(connection[1]).getName();
			 break;
		 case 3:
			 towardsText = context.getResources().getString(R.string.walk_msg);
			 break;
		 case 4:
	     case 5:
			 towardsText = context.getResources().getString(R.string.walk_msg_2);
			 break;
		 default:
			// Unknown types, including -1, return before setText, so the row keeps whatever label
			// it already has.
			return; 
		 }
		 
		 towardsView.setText(towardsText);
	 }
	
	/**
	 * Walks every leg of the route, rewrites station ids for some legs on lines "349", "348",
	 * "403" and "909", then keeps legs with other than one id, the first and last legs, and legs
	 * on line "1001". The kept legs become the station rows. The work is wrapped in a try, so a
	 * failure part way still draws the legs already kept.
	 */
	private void fillStationList(int position,View list) {
		
		ArrayList<RouteLeg> stations = new ArrayList<>();
		int indexOfType1 = 0;
		int indexOfType2 = 0;
		try {
			
			boolean isLine349 = false;
			boolean isLine348 = false;
			boolean isLine347 = false;
			boolean isLine921 = false;
			boolean isLine922 = false;
			boolean isLine350 = false;	
			
			// For each leg i, the flags are reset and recomputed from the whole leg list, so they
			// hold the same values on every pass. Only the rewrite target changes with i.
			for(int i=0; i<routes.get(position).getLegs().size(); i++) {
				
				isLine349 = false;
				isLine348 = false;
				isLine347 = false;
				isLine921 = false;
				isLine922 = false;
				isLine350 = false;
				
				// indexOfType1 and indexOfType2 end up at the last index of a "349" and a "348"
				// leg. The blocks below compare them only when both lines occur, so they differ
				// and the order test picks exactly one side.
				for(int k=0; k< routes.get(position).getLegs().size(); k++){
					
					switch(routes.get(position).getLegs().get(k).getLine().getLineId()){
					
					case "922":
						
						isLine922 = true;
						break;
					case "921":
						
						isLine921 = true;
						break;
					case "350":
						isLine350 = true;
						break;
					case "347":
						isLine347 = true;
						break;
					case "349":
						
						indexOfType1 = k;
						isLine349 = true;
						break;
					case "348":
						
						indexOfType2 = k;	
						isLine348 = true;
						break;
					}
				}
				// Each block matches one exact set of present and absent line ids, then rewrites
				// leg i only if it is the "349" or "348" leg named for that order. Worked example:
				// legs "349", "922", "348", "921", with no "350" or "347": "349" is at 0 and "348"
				// at 2, so the "349" leg's ids become ["24"].
				if(isLine922 && isLine349 && isLine348 && isLine921 && !isLine350 && !isLine347) {
							
					if(indexOfType1 < indexOfType2) {
							
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
								
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
							
					} else if (indexOfType1 > indexOfType2) {
							
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
								
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}
				}
				if(isLine922 && isLine349 && isLine348 && isLine347 && !isLine350 && !isLine921) {
					
					if (indexOfType1 < indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}
				
					if (indexOfType1 > indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}
				}
				
				if(isLine922 && isLine349 && isLine348 && isLine347 && !isLine350 && isLine921) {
					
					if (indexOfType1 > indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}
				}
				
				if(isLine349 && isLine348 && isLine921 && !isLine350 && !isLine347 && !isLine922) {
					
					if(indexOfType1 < indexOfType2) {
							
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
								
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}	
					}
					
					if (indexOfType1 > indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}
				}
				
				
				if(isLine349 && isLine348 && isLine347 && !isLine350 && !isLine921 && !isLine922) {
					
					if(indexOfType1 < indexOfType2) {
							
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
								
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}	
					}
					
					if(indexOfType1 > indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					}
				}
				
				if(isLine348 && isLine349 && isLine922 && !isLine350 && !isLine347 && !isLine921) {
					
					if(indexOfType1 > indexOfType2) {		
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					} else if (indexOfType1 < indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
			
					}
				}
				
				if(isLine350 && isLine349 && isLine348 && isLine347 && !isLine922 && !isLine921) {
					
					if(indexOfType1 < indexOfType2) {	
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					} else if(indexOfType1 > indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					}
				}
				
				if(isLine921 && isLine349 && isLine348 && isLine347 && isLine922 && !isLine350) {
					
					if(indexOfType1 < indexOfType2) {		
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					}	
				}
				
				if(isLine350 && isLine349 && isLine348 && isLine921 && !isLine922 && !isLine347) {
					
					if(indexOfType1 < indexOfType2) {
						
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
						} else if (routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("20");
							routes.get(position).getLegs().get(i).addStationId("24");
						}
					} else  if(indexOfType1 > indexOfType2) {
						if(routes.get(position).getLegs().get(i).getLine().getLineId().equals("348")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
						} else if (routes.get(position).getLegs().get(i).getLine().getLineId().equals("349")) {
							
							routes.get(position).getLegs().get(i).getStationIds().clear();
							routes.get(position).getLegs().get(i).addStationId("24");
							routes.get(position).getLegs().get(i).addStationId("20");
						}
					 }
				}
            
				/* Interchange 909 <-> 403 */
				if( i < (routes.get(position).getLegs().size() - 1)) {

					if (routes.get(position).getLegs().get(i).getLine().getLineId().equalsIgnoreCase("403") && routes.get(position).getLegs().get(i+1).getLine().getLineId().equalsIgnoreCase("909")) {
						
						routes.get(position).getLegs().get(i).getStationIds().clear();
						
						// The same id is added twice so the leg holds two ids. That keeps it
						// through the size != 1 test below, and createStationView colours both
						// circle and arrow from it.
						routes.get(position).getLegs().get(i).addStationId("14");
						
						routes.get(position).getLegs().get(i).addStationId("14");
						
						routes.get(position).getLegs().get(i+1).getStationIds().clear();
						routes.get(position).getLegs().get(i+1).addStationId("23");
						
						routes.get(position).getLegs().get(i+1).addStationId("23");
						
					} else if (routes.get(position).getLegs().get(i).getLine().getLineId().equalsIgnoreCase("909") && routes.get(position).getLegs().get(i+1).getLine().getLineId().equalsIgnoreCase("403")) {
						
						routes.get(position).getLegs().get(i).getStationIds().clear();
						
						routes.get(position).getLegs().get(i).addStationId("23");
						
						routes.get(position).getLegs().get(i).addStationId("23");
						
						routes.get(position).getLegs().get(i+1).getStationIds().clear();
						routes.get(position).getLegs().get(i+1).addStationId("14");
						
						routes.get(position).getLegs().get(i+1).addStationId("14");
					}
				}
            
				Log.d("Server Error","getStationListName"+": " + i);
		      
            
				// A middle leg holding exactly one station id is left out unless its line is
				// "1001"; the first and last legs always stay.
				if(routes.get(position).getLegs().get(i).getStationIds().size() != 1 || i == 0 ||  i == routes.get(position).getLegs().size()-1 || routes.get(position).getLegs().get(i).getLine().getLineId().equalsIgnoreCase("1001")) { 
            
					stations.add(routes.get(position).getLegs().get(i));
				}
			}
		
		} catch (Exception e) {
			
			// Any exception ends the leg loop early; the legs collected so far are still passed to
			// addStationViews below.
			e.printStackTrace();
		}
		addStationViews(position,list,stations);
	}
	
	@Override
	public int getCount() {
		
		// At most two cards are shown, whatever the size of routes.
		return Math.min(2, routes.size());
	}

	@Override
	public Object getItem(int position) {
		
		return routes.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteCardHolder holder;
		
		View routeCard;
		
		// A new card inflates the layout once and caches its child views in a holder stored as the
		// tag; recycled cards read the holder back from the tag.
		if (convertView == null) {
			
			holder = new RouteCardHolder();
			
			routeCard = LayoutInflater.from(context).inflate(R.layout.card_route_detail, null);
			
			// Fare, time, stops, switch count and switch label are looked up inside the header
			// view; stationsList and switchesLayout are looked up in the whole card.
			View header = routeCard.findViewById(R.id.header_card);
			
			holder.routeFare = (TextView) header.findViewById(R.id.route_fare);
			holder.routeTime = (TextView) header.findViewById(R.id.route_time);
			holder.routeStops = (TextView) header.findViewById(R.id.route_stops);
			holder.routeSwitches = (TextView) header.findViewById(R.id.route_switches);
			holder.stationsList = (LinearLayout) routeCard.findViewById(R.id.stations_list);

			holder.switchesLayout = routeCard.findViewById(R.id.switches_layout);
			
			holder.switchesText = (TextView) header.findViewById(R.id.text_switches);
			
			routeCard.setTag(holder);
			
		} else {
			
			routeCard = convertView;
			holder = (RouteCardHolder) routeCard.getTag();
		}
		
		// A recycled card still holds the station rows of the route it showed before, so they are
		// cleared before new ones are added.
		holder.stationsList.removeAllViews();
		 
		fillStationList(position,holder.stationsList);
		
		// The fare string "N/A" is shown as is; any other fare gets a currency sign in front.
		if(routes.get(position).getFare().equalsIgnoreCase("N/A")) {
			
			holder.routeFare.setText(routes.get(position).getFare());
		}else
			holder.routeFare.setText("\u20b9" + routes.get(position).getFare());
		holder.routeTime.setText(routes.get(position).getTime());
		holder.routeStops.setText(routes.get(position).getStopCount());
		
		if(routes.get(position).getChanges() != 0){
			
			holder.switchesLayout.setVisibility(View.VISIBLE);
			// Appending "" turns the count into a String, since TextView.setText(int) would treat
			// an int as a resource id.
			holder.routeSwitches.setText(routes.get(position).getChanges() + "");
			
			// A count of exactly 1 reads "Switch"; any other count the plural label.
			if(routes.get(position).getChanges() == 1) {
				
				holder.switchesText.setText("Switch");
			}
			else
				holder.switchesText.setText(R.string.label_switches);
			
		}
		else 
			holder.switchesLayout.setVisibility(View.GONE);
		
		return routeCard;
	}
	
	/**
	 * Caches one card's child views so that recycled cards skip the findViewById calls.
	 */
	class RouteCardHolder {
		
		private TextView routeFare;
		private TextView routeTime;
		private TextView routeStops;
		private TextView routeSwitches;
		private TextView switchesText;
		private LinearLayout stationsList;
		private View switchesLayout;
	}

	/**
	 * Redraws the cards, which reruns getView and so fillStationList and the station rows for each
	 * visible card.
	 */
	public void refresh() {
		
		notifyDataSetChanged();
	}
}

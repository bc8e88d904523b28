/*
 * Adds or removes links between pairs of configuration items, driven by rows read from a text
 * file. Each row gives a source id, a target id, a relation type OID and an add flag, and reading
 * stops when the source id is -1. An OID of -1 selects the direct parent-child link. Any other OID
 * is matched against relation types fetched once before the loop, and then a typed relation is
 * created, or the first existing one between the pair is deleted. An exception inside the loop
 * abandons the remaining rows. After the loop the program prints a final message and exits.
 */
import com.hp.itsm.api.ApiSDSession;
import com.hp.itsm.api.interfaces.ICiRelation;
import com.hp.itsm.api.interfaces.ICiRelationHome;
import com.hp.itsm.api.interfaces.ICiRelationType;
import com.hp.itsm.api.interfaces.ICiRelationTypeHome;
import com.hp.itsm.api.interfaces.ICiRelationWhere;
import com.hp.itsm.api.interfaces.IConfigurationItem;
import com.hp.itsm.api.interfaces.IConfigurationItemHome;
import com.hp.itsm.api.interfaces.IConfigurationItemWhere;

class MainClass
{
	public static void main(String args[])
	{
		System.out.println("Main");
		String wsHost = args[0];
		String id = args[1];
		String pwd = args[2];
		String fileName = args[3];
		System.out.println("Params done");
		try
		{
			System.out.println("Open FileWriter...");
			System.out.println("Open FileWriter done");
			try
			{
				
				
				ApiSDSession session = null;
				//Open connection
				try
				{
					session = ApiSDSession.openSession(wsHost,id,pwd);
					System.out.println("Connection succesful");
				}
				catch(RuntimeException e)
				{
					System.out.println("Connection failed: "+e.getMessage());
					return;
				}
				
				//Open file for reading
				TextReader _ins = new TextReader(fileName);
				
				IConfigurationItemHome mCiHome = session.getConfigurationItemHome();
				ICiRelationTypeHome mRelTypeHome = session.getCiRelationTypeHome();
				ICiRelationHome mRelationHome = session.getCiRelationHome();
				// Fetched once, so each row's OID lookup is a linear scan over this array rather
				// than a server query.
				ICiRelationType[] mRelTypes = mRelTypeHome.findAllCiRelationType();
				
				//Start reading loop
				long oid;
				int intEntrada;
				boolean bEntrada;
				
				while(true)
				{
					//Each row holds 4 tokens: from id, to id, relation type oid, add flag; -1 ends the input
					intEntrada = _ins.readInt();
					if(intEntrada == -1)
					{
						break;
					}
					
					long fromID = intEntrada;
					long toID = _ins.readInt();
					
					// The OID is read as a word and parsed with new Long, so it may exceed the int
					// range. A non-numeric word throws NumberFormatException, which ends the loop
					// through the catch below.
					String oidS = _ins.readWord();					
					
					int intAdd = _ins.readInt();
					
					// Any nonzero flag means add, so a flag of 2 behaves like 1.
					bEntrada = intAdd!=0;
					
					
					IConfigurationItemWhere icw1 = mCiHome.createConfigurationItemWhere();
					icw1.addCriteriumOnID(new Long(fromID));
					IConfigurationItem[] mCiFrom = mCiHome.findConfigurationItem(icw1);
					
					
					IConfigurationItemWhere icw2 = mCiHome.createConfigurationItemWhere();
					icw2.addCriteriumOnID( new Long(toID));				
					IConfigurationItem[] mCiTo = mCiHome.findConfigurationItem(icw2);
					
					oid = new Long(oidS);
					long comparar = new Long("-1");
					// A row naming an item that does not exist is skipped.
					if(mCiFrom.length==0 || mCiTo.length==0)
					{
						continue;
					}
										
					if(oid!=comparar)
					{						
						System.out.println("oid: "+oid);
						int i=-1;
						boolean encontrado = false;
						// When encontrado is true, i is left at the matching type's index, and
						// both branches below use mRelTypes[i].
						for(i=0;i<mRelTypes.length;i++)
						{
							if(mRelTypes[i].getOID().longValue() == oid)
							{
								encontrado = true;
								break;
							}
						}
						if(bEntrada) //Si add=1, agrega una nueva relacion, sino remueve la relacion encontrada
						{
						
							if(encontrado)
							{
								System.out.println("");
								ICiRelation mRelacion = mRelationHome.openNewCiRelation();
								mRelacion.setCiRelationType(mRelTypes[i]);
								//Relacionar a objetos
								mRelacion.setCiRelationFrom(mCiFrom[0]);
								mRelacion.setCiRelationTo(mCiTo[0]);
								// The type, source and target are set on the new relation before
								// it is attached through the source item.
								mCiFrom[0].addRelatedCi(mRelacion);
							}
						}
						else
						{
							if(encontrado)
							{
								ICiRelationWhere mCiRelationWhere = mRelationHome.createCiRelationWhere();
								mCiRelationWhere.addCriteriumOnCiRelationFrom(mCiFrom[0]);
								mCiRelationWhere.addCriteriumOnCiRelationTo(mCiTo[0]);
								mCiRelationWhere.addCriteriumOnCiRelationType(mRelTypes[i]);
								ICiRelation mCiRelation[] = mRelationHome.findCiRelation(mCiRelationWhere);
								// Only the first matching relation is deleted, so further
								// relations of the same type between the same pair remain.
								if(mCiRelation!=null && mCiRelation.length>0)
								{
									mCiRelation[0].delete();
								}
							}
					}
				}//oid==-1 Use parent-child
				else if(oid==comparar)
				{
					System.out.println("== -1");
				   if(bEntrada) mCiFrom[0].addChildConfigurationItem(mCiTo[0]);
				   else
				   {
				   	try
				   	{  
				   	 mCiFrom[0].unrelateChildConfigurationItem(mCiTo[0]);
				   	}
				   	catch(Exception e)
				   	{   	
				   	 // If unlinking from the parent side throws, the same link is removed from the
				   	 // child side instead.
				   	 mCiTo[0].unrelateParentConfigurationItem(mCiFrom[0]);
				   	}
				   }
				}
			}
		}
		catch(Exception ex)
		{
				System.out.println("Error on formost catch");
		}
		}
		catch(Exception e)
		{
			System.out.println("Error on last catch");
		}
		System.out.println("Main Done!");
		// The exit status is 1 whether or not every row succeeded.
		System.exit(1);
	}
}

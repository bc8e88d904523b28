/*
 * Stand-in for the Service Desk Java API. The host is the path of a plain text data file, one fact
 * a line: "user NAME PASSWORD", "ci ID", "type OID", "relation TYPE FROM TO" (a typed relation
 * from item FROM to item TO) and "child PARENT CHILD" (a parent-child link). Every change is
 * written back to the file at once, but for an item's delete, which its save writes.
 */
package com.hp.itsm.api;

import com.hp.itsm.api.interfaces.ICiRelation;
import com.hp.itsm.api.interfaces.ICiRelationHome;
import com.hp.itsm.api.interfaces.ICiRelationType;
import com.hp.itsm.api.interfaces.ICiRelationTypeHome;
import com.hp.itsm.api.interfaces.ICiRelationWhere;
import com.hp.itsm.api.interfaces.IConfigurationItem;
import com.hp.itsm.api.interfaces.IConfigurationItemHome;
import com.hp.itsm.api.interfaces.IConfigurationItemWhere;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ApiSDSession
{
	private final Path file;
	private final List<String> facts = new ArrayList<>();

	private ApiSDSession(Path file)
	{
		this.file = file;
	}

	public static ApiSDSession openSession(String host, String user, String password)
	{
		ApiSDSession session = new ApiSDSession(Paths.get(host));
		try
		{
			for (String line : Files.readAllLines(session.file))
				session.facts.add(String.join(" ", line.trim().split("\\s+")));
		}
		catch (IOException e)
		{
			throw new RuntimeException("cannot read data file " + host);
		}
		if (!session.facts.contains("user " + user + " " + password))
			throw new RuntimeException("wrong user or password for " + user);
		return session;
	}

	public IConfigurationItemHome getConfigurationItemHome()
	{
		return new IConfigurationItemHome()
		{
			public IConfigurationItemWhere createConfigurationItemWhere()
			{
				return new ItemWhere();
			}

			public IConfigurationItem[] findConfigurationItem(IConfigurationItemWhere where)
			{
				String id = String.valueOf(((ItemWhere) where).id);
				return fields("ci").filter(f -> f[1].equals(id)).map(f -> new Item(id))
						.toArray(IConfigurationItem[]::new);
			}
		};
	}

	public ICiRelationTypeHome getCiRelationTypeHome()
	{
		return () -> fields("type").map(f -> (ICiRelationType) () -> Long.valueOf(f[1]))
				.toArray(ICiRelationType[]::new);
	}

	public ICiRelationHome getCiRelationHome()
	{
		return new ICiRelationHome()
		{
			public ICiRelation openNewCiRelation()
			{
				return new Relation();
			}

			public ICiRelationWhere createCiRelationWhere()
			{
				return new Relation();
			}

			public ICiRelation[] findCiRelation(ICiRelationWhere where)
			{
				Relation criteria = (Relation) where;
				return fields("relation").map(f -> new Relation(f[1], f[2], f[3]))
						.filter(criteria::matches).toArray(ICiRelation[]::new);
			}
		};
	}

	private Stream<String[]> fields(String kind)
	{
		return facts.stream().map(f -> f.split(" ")).filter(f -> f[0].equals(kind));
	}

	private void write()
	{
		try
		{
			Files.write(file, facts);
		}
		catch (IOException e)
		{
			throw new RuntimeException("cannot write data file " + file);
		}
	}

	private void add(String fact)
	{
		facts.add(fact);
		write();
	}

	private void unlink(String fact)
	{
		if (!facts.remove(fact))
			throw new RuntimeException("no such link: " + fact);
		write();
	}

	private static class ItemWhere implements IConfigurationItemWhere
	{
		private Long id;

		public void addCriteriumOnID(Long id)
		{
			this.id = id;
		}
	}

	private class Item implements IConfigurationItem
	{
		private final String id;

		Item(String id)
		{
			this.id = id;
		}

		public void delete()
		{
			facts.removeIf(f -> names(f.split(" ")));
		}

		// True for this item's own line and for every relation or child line that names it.
		private boolean names(String[] f)
		{
			switch (f[0])
			{
				case "ci": return f[1].equals(id);
				case "relation": return f[2].equals(id) || f[3].equals(id);
				case "child": return f[1].equals(id) || f[2].equals(id);
				default: return false;
			}
		}

		public void save()
		{
			write();
		}

		public void addRelatedCi(ICiRelation relation)
		{
			add(((Relation) relation).fact());
		}

		public void addChildConfigurationItem(IConfigurationItem child)
		{
			add("child " + id + " " + ((Item) child).id);
		}

		public void unrelateChildConfigurationItem(IConfigurationItem child)
		{
			unlink("child " + id + " " + ((Item) child).id);
		}

		public void unrelateParentConfigurationItem(IConfigurationItem parent)
		{
			unlink("child " + ((Item) parent).id + " " + id);
		}
	}

	// A relation, or as a where the criteria a found relation must meet (null: any).
	private class Relation implements ICiRelation, ICiRelationWhere
	{
		private String type, from, to;

		Relation()
		{
		}

		Relation(String type, String from, String to)
		{
			this.type = type;
			this.from = from;
			this.to = to;
		}

		public void setCiRelationType(ICiRelationType type)
		{
			this.type = String.valueOf(type.getOID());
		}

		public void setCiRelationFrom(IConfigurationItem from)
		{
			this.from = ((Item) from).id;
		}

		public void setCiRelationTo(IConfigurationItem to)
		{
			this.to = ((Item) to).id;
		}

		public void addCriteriumOnCiRelationType(ICiRelationType type)
		{
			setCiRelationType(type);
		}

		public void addCriteriumOnCiRelationFrom(IConfigurationItem from)
		{
			setCiRelationFrom(from);
		}

		public void addCriteriumOnCiRelationTo(IConfigurationItem to)
		{
			setCiRelationTo(to);
		}

		boolean matches(Relation found)
		{
			return (type == null || type.equals(found.type)) && (from == null || from.equals(found.from))
					&& (to == null || to.equals(found.to));
		}

		String fact()
		{
			return "relation " + type + " " + from + " " + to;
		}

		public void delete()
		{
			facts.remove(fact());
			write();
		}
	}
}

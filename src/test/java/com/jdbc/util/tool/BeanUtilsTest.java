/*
 * Runs BeanUtils against the bean_utils_user table and checks each result by reading rows back
 * through JdbcUtil.query or by inspecting the exception thrown. createTables rebuilds and refills
 * the table before every test, so each test starts from the same three users. The nested classes
 * map that table through @Table, @PK and @Column on getters. AgeText and NoDefault are expected to
 * fail, and the tests check the cause wrapped in the RuntimeException where it matters.
 */
package com.jdbc.util.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.IntrospectionException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.jdbc.util.annotation.Column;
import com.jdbc.util.annotation.PK;
import com.jdbc.util.annotation.Table;
import com.jdbc.util.compoent.LikeItem;

/**
 * 对本地MariaDB的test库测试BeanUtils的每个功能
 */
public class BeanUtilsTest {

	@Table(name = "bean_utils_user")
	public static class User {
		private int id;
		private String name;
		private int age;
		private boolean active;

		public User() {
		}

		User(int id, String name, int age, boolean active) {
			this.id = id;
			this.name = name;
			this.age = age;
			this.active = active;
		}

		/**
		 * auto = true: persist leaves the key to the database, so a User built with id 99 is
		 * stored as user_id 4.
		 */
		@PK(auto = true)
		@Column("user_id")
		public int getId() { return id; }
		public void setId(int id) { this.id = id; }

		@Column("user_name")
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }

		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }

		public boolean isActive() { return active; }
		public void setActive(boolean active) { this.active = active; }
	}

	// 无@Table, 主键非自增
	public static class BeanUtilsCode {
		private int code;

		@PK
		public int getCode() { return code; }
		public void setCode(int code) { this.code = code; }
	}

	// 有无getter的字段, age列为INT而setter收String
	@Table(name = "bean_utils_user")
	public static class AgeText implements Serializable {
		private static final long serialVersionUID = 1L;
		private String age;

		public String getAge() { return age; }
		public void setAge(String age) { this.age = age; }
	}

	// 无无参构造器
	@Table(name = "bean_utils_user")
	public static class NoDefault {
		private int age;

		/**
		 * With only this constructor, query cannot build result objects and is expected to throw.
		 */
		NoDefault(int age) { this.age = age; }
		public int getAge() { return age; }
		public void setAge(int age) { this.age = age; }
	}

	/**
	 * Dropping the table also resets the auto-increment counter, so every test sees alice, bob and
	 * alfred as ids 1, 2 and 3.
	 */
	@Before
	public void createTables() {
		JdbcUtil.update("DROP TABLE IF EXISTS bean_utils_user");
		JdbcUtil.update("CREATE TABLE bean_utils_user (user_id INT AUTO_INCREMENT PRIMARY KEY,"
				+ " user_name VARCHAR(50), age INT, active BOOLEAN)");
		BeanUtils.persist(new User(0, "alice", 30, true));
		BeanUtils.persist(new User(0, "bob", 40, false));
		BeanUtils.persist(new User(0, "alfred", 50, true));
	}

	/**
	 * Ordering by user_id makes list index i the row whose id is i + 1.
	 */
	private static List<Map<String, Object>> rows() {
		return JdbcUtil.query("SELECT user_id, user_name, age, active FROM bean_utils_user ORDER BY user_id");
	}

	/**
	 * Each name is followed by a comma, so [alice, alfred] gives "alice,alfred," and an empty list
	 * gives "".
	 */
	private static String names(List<User> users) {
		String s = "";
		for(User user : users) s += user.getName() + ",";
		return s;
	}

	@Test
	public void persistWritesColumnNamesAndLeavesAutoKeyToDatabase() {
		assertEquals(1, BeanUtils.persist(new User(99, "carol", 20, false)));
		// Index 3 is the fourth row, and its id is 4, not the 99 set on the object.
		Map<String, Object> row = rows().get(3);
		assertEquals(4, row.get("user_id"));
		assertEquals("carol", row.get("user_name"));
		assertEquals(20, row.get("age"));
		assertEquals(false, row.get("active"));

		// Persisting AgeText must throw a RuntimeException whose cause is an
		// IntrospectionException; the row count staying at 4 shows nothing was inserted.
		try {
			BeanUtils.persist(new AgeText());
			fail("field without getter ignored");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof IntrospectionException);
		}
		assertEquals(4, rows().size());
	}

	@Test
	public void persistAndDeleteUseSimpleNameAndManualKey() {
		JdbcUtil.update("DROP TABLE IF EXISTS BeanUtilsCode");
		JdbcUtil.update("CREATE TABLE BeanUtilsCode (Code INT PRIMARY KEY)");
		BeanUtilsCode code = new BeanUtilsCode();
		code.setCode(7);
		assertEquals(1, BeanUtils.persist(code));
		assertEquals(7, BeanUtils.query(BeanUtilsCode.class).get(0).getCode());
		// A second insert with the same key must surface the database error wrapped in a
		// RuntimeException, not report 0 rows.
		try {
			BeanUtils.persist(code);
			fail("duplicate key counted as 0 rows");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
		assertEquals(1, BeanUtils.delete(code));
		assertEquals(0, BeanUtils.query(BeanUtilsCode.class).size());
	}

	@Test
	public void updateWritesObjectBackByKey() {
		// The row is found by key 2 and its other columns are overwritten; row 0 staying "alice"
		// shows no other row changed.
		assertEquals(1, BeanUtils.update(new User(2, "robert", 41, true)));
		List<Map<String, Object>> rows = rows();
		Map<String, Object> row = rows.get(1);
		assertEquals("robert", row.get("user_name"));
		assertEquals(41, row.get("age"));
		assertEquals(true, row.get("active"));
		assertEquals("alice", rows.get(0).get("user_name"));
	}

	@Test
	public void deleteRemovesRowByKey() {
		assertEquals(1, BeanUtils.delete(new User(2, null, 0, false)));
		assertEquals("alice,alfred,", names(BeanUtils.query(User.class)));
		// Deleting a key that is already gone returns 0 instead of throwing.
		assertEquals(0, BeanUtils.delete(new User(2, null, 0, false)));
	}

	@Test
	public void queryAllSetsEveryProperty() {
		List<User> users = BeanUtils.query(User.class);
		assertEquals(3, users.size());
		User bob = users.get(1);
		assertEquals(2, bob.getId());
		assertEquals("bob", bob.getName());
		assertEquals(40, bob.getAge());
		assertEquals(false, bob.isActive());
		assertTrue(users.get(0).isActive());
		assertEquals("alice", JdbcUtil.query("SELECT user_name AS n FROM bean_utils_user").get(0).get("n"));

		// Both mappings must fail on query; only the exception type is checked, not its cause.
		for(Class<?> clazz : new Class<?>[] {AgeText.class, NoDefault.class}) {
			try {
				BeanUtils.query(clazz);
				fail(clazz.getSimpleName() + " read without error");
			} catch (RuntimeException e) {
			}
		}
		// Once the table is dropped, query must wrap the SQLException rather than return an empty
		// list.
		JdbcUtil.update("DROP TABLE bean_utils_user");
		try {
			BeanUtils.query(User.class);
			fail("missing table read as no rows");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof SQLException);
		}
	}

	@Test
	public void queryWithConditions() {
		Map<String, LikeItem> condition = new HashMap<String, LikeItem>();
		// In LIKE mode, "l" matches names that contain it: alice and alfred, but not bob.
		condition.put("user_name", new LikeItem("l", LikeItem.LikeModle.LIKE));
		assertEquals("alice,alfred,", names(BeanUtils.query(User.class, condition)));

		// The one-argument LikeItem compares for equality, so "al" matches no row while "bob"
		// matches one.
		condition.put("user_name", new LikeItem("al"));
		assertEquals(0, BeanUtils.query(User.class, condition).size());
		condition.put("user_name", new LikeItem("bob"));
		assertEquals("bob,", names(BeanUtils.query(User.class, condition)));

		condition.clear();
		assertEquals(3, BeanUtils.query(User.class, condition).size());

		// Condition keys are column names; an unmapped one is rejected with
		// IllegalArgumentException, and its message names the column.
		condition.put("password", new LikeItem("x"));
		try {
			BeanUtils.query(User.class, condition);
			fail("unknown column accepted");
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("password"));
		}
	}

	@Test
	public void pagesStartAtOne() {
		// Arguments are page, then size, and pages count from 1. Page 2 of size 2 skips alice and
		// bob and gives alfred; with active = true only alice and alfred match, so page 2 of size
		// 1 is alfred.
		assertEquals("alfred,", names(BeanUtils.query(User.class, 2, 2)));
		Map<String, LikeItem> condition = new HashMap<String, LikeItem>();
		condition.put("active", new LikeItem(true));
		assertEquals("alfred,", names(BeanUtils.query(User.class, 2, 1, condition)));
	}
}

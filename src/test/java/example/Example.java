/*
 * Shows a caller mapping Book to example_book and running each BeanUtils operation on it, printing
 * every result. main first rebuilds the table over a plain JDBC connection, using settings read by
 * PropertiesParser. It then inserts three books, queries by LIKE, by exact value and by page,
 * updates one book and deletes another, and finally reads a setting through PropertiesProcesser.
 */
package example;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import com.jdbc.util.JdbcConstant;
import com.jdbc.util.PropertiesParser;
import com.jdbc.util.annotation.Column;
import com.jdbc.util.annotation.PK;
import com.jdbc.util.annotation.Table;
import com.jdbc.util.compoent.LikeItem;
import com.jdbc.util.parser.PropertiesProcesser;
import com.jdbc.util.tool.BeanUtils;

/**
 * 示例: 一个调用者如何映射一个类并使用每个功能
 */
public class Example {

	@Table(name = "example_book")
	public static class Book {
		private int id;
		private String title;
		private boolean available;

		public Book() {
		}

		public Book(String title, boolean available) {
			this.title = title;
			this.available = available;
		}

		@PK(auto = true)
		@Column("book_id")
		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public boolean isAvailable() {
			return available;
		}

		public void setAvailable(boolean available) {
			this.available = available;
		}

		/**
		 * Gives the readable form that println shows for each list of books.
		 */
		public String toString() {
			return "Book[" + id + ", " + title + ", " + available + "]";
		}
	}

	public static void main(String[] args) throws Exception {
		//建表, 连接参数从jdbc.properties读取
		PropertiesParser parser = PropertiesParser.newInstance();
		Connection conn = DriverManager.getConnection(parser.getValue(JdbcConstant.URL.getValue()),
				parser.getValue(JdbcConstant.USER.getValue()), parser.getValue(JdbcConstant.PASSWORD.getValue()));
		// The table must exist before the first persist, and this connection is closed before
		// BeanUtils is used.
		Statement st = conn.createStatement();
		st.execute("DROP TABLE IF EXISTS example_book");
		st.execute("CREATE TABLE example_book (book_id INT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100), available BOOLEAN)");
		st.close();
		conn.close();

		BeanUtils.persist(new Book("Java in Practice", true));
		BeanUtils.persist(new Book("Learning SQL", false));
		BeanUtils.persist(new Book("Java Patterns", true));
		System.out.println("all: " + BeanUtils.query(Book.class));

		Map<String, LikeItem> like = new HashMap<String, LikeItem>();
		// The like map matches titles containing "Java" and is reused below with paging.
		like.put("title", new LikeItem("Java", LikeItem.LikeModle.LIKE));
		System.out.println("title like Java: " + BeanUtils.query(Book.class, like));
		Map<String, LikeItem> exact = new HashMap<String, LikeItem>();
		exact.put("available", new LikeItem(false));
		System.out.println("available = false: " + BeanUtils.query(Book.class, exact));

		// Page 2 of size 2 skips the first two books and so holds only the third.
		System.out.println("page 2 of size 2: " + BeanUtils.query(Book.class, 2, 2));
		System.out.println("page 1 of size 1, title like Java: " + BeanUtils.query(Book.class, 1, 1, like));

		// Only "Learning SQL" is unavailable; setting it to available and calling update writes it
		// back under its book_id.
		Book book = BeanUtils.query(Book.class, exact).get(0);
		book.setAvailable(true);
		System.out.println("updated rows: " + BeanUtils.update(book));
		System.out.println("deleted rows: " + BeanUtils.delete(BeanUtils.query(Book.class).get(0)));
		System.out.println("all: " + BeanUtils.query(Book.class));

		System.out.println("url setting: " + PropertiesProcesser.getInstance().getValue("url"));
	}
}
